package cn.zx.project.tdzombie.data;

import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public final class PathTable {

	private static int[] ids;
	private static int[] counts;
	private static int[][] xs;
	private static int[][] ys;
	private static int[][] dirs;

	public static void load(DataReader r) throws IOException {
		int len = r.readInt();
		ids = new int[len];
		counts = new int[len];
		xs = new int[len][];
		ys = new int[len][];
		dirs = new int[len][];
		for (int i = 0; i < len; i++) {
			r.readInt(); // implicit id
			ids[i] = r.readInt();
			counts[i] = r.readInt();
			xs[i] = new int[counts[i]];
			ys[i] = new int[counts[i]];
			dirs[i] = new int[counts[i]];
			for (int j = 0; j < counts[i]; j++) {
				xs[i][j] = r.readInt();
				ys[i][j] = r.readInt();
				dirs[i][j] = r.readInt();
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
