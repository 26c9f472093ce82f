package cn.zx.project.tdzombie.data;

import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public final class TextTable {

	private static int[] ids;
	private static String[] titles;
	private static String[] texts;
	private static String[] hints;
	private static String[] labels;
	private static String[] notes;
	private static String[] extras;

	public static void load(DataReader reader) throws IOException {
		int count = reader.readInt();
		ids = new int[count];
		titles = new String[count];
		texts = new String[count];
		hints = new String[count];
		labels = new String[count];
		notes = new String[count];
		extras = new String[count];

		for (int i = 0; i < count; i++) {
			reader.readInt(); // auto id
			ids[i] = reader.readInt(); // id
			titles[i] = GameThread.getString(reader.readInt()); // title
			texts[i] = reader.readString(); // text
			hints[i] = reader.readString(); // hint
			labels[i] = reader.readString(); // label
			notes[i] = reader.readString(); // note
			extras[i] = GameThread.getString(reader.readInt()); // extra
		}
	}

	public static String getTitle(int index) {
		return titles[index];
	}

	public static String getText(int index) {
		return texts[index];
	}

	public static String getHint(int index) {
		return hints[index];
	}

	public static String getLabel(int index) {
		return labels[index];
	}

	public static String getNote(int index) {
		return notes[index];
	}

	public static String getExtra(int index) {
		return extras[index];
	}

}
