package cn.zx.project.tdzombie.data;

import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public final class RouteTable {

	private static int[] ids;
	private static int[] counts;
	private static int[][] xs;
	private static int[][] ys;
	private static int[][] dirs;

	public static void load(DataReader reader) throws IOException {
		int count = reader.readInt();
		ids = new int[count];
		counts = new int[count];
		xs = new int[count][];
		ys = new int[count][];
		dirs = new int[count][];
		for (int i = 0; i < count; i++) {
			reader.readInt(); // recordId
			ids[i] = reader.readInt(); // id
			counts[i] = reader.readInt(); // count
			int length = counts[i];
			xs[i] = new int[length];
			ys[i] = new int[length];
			dirs[i] = new int[length];
			for (int j = 0; j < length; j++) {
				xs[i][j] = reader.readInt(); // x
				ys[i][j] = reader.readInt(); // y
				dirs[i][j] = reader.readInt(); // dir
			}
		}
	}

	public static int getCount(int index) {
		return counts[index];
	}

	public static int[] getYs(int index) {
		return ys[index];
	}

	public static int[] getDirs(int index) {
		return dirs[index];
	}

}
