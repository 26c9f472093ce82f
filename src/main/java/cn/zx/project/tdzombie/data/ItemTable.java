package cn.zx.project.tdzombie.data;

import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public final class ItemTable {

	private static int[] codes;

	private static String[] names;
	private static String[] descs;
	private static int[] costs;
	private static int[] levels;
	private static String[] tags;
	private static String[] extras;

	public static void load(DataReader reader) throws IOException {
		int count = reader.readInt();
		codes = new int[count];
		names = new String[count];
		descs = new String[count];
		costs = new int[count];
		levels = new int[count];
		tags = new String[count];
		extras = new String[count];

		for (int i = 0; i < count; i++) {
			reader.readInt(); // recordId
			codes[i] = reader.readInt(); // id
			names[i] = GameThread.getString(reader.readInt()); // name
			descs[i] = reader.readString(); // desc
			costs[i] = reader.readInt(); // cost
			levels[i] = reader.readInt(); // level
			tags[i] = reader.readString(); // tag
			extras[i] = GameThread.getString(reader.readInt()); // extra
		}
	}

	public static String getName(int index) {
		return names[index];
	}

	public static String getDesc(int index) {
		return descs[index];
	}

	public static int getCost(int index) {
		return costs[index];
	}

	public static int getLevel(int index) {
		return levels[index];
	}

	public static String getTag(int index) {
		return tags[index];
	}

	public static String getExtra(int index) {
		return extras[index];
	}
}
