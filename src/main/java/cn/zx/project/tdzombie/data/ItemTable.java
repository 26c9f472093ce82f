/*
 * Reads item records from a DataReader into parallel static arrays, where slot i holds the i-th
 * record in stream order, and serves each column through index-based getters. The name and
 * description arrive as integer keys and become text through GameThread.getString while loading,
 * while the sprite and portrait files are read as strings. load must run before any getter, and
 * each call replaces every array.
 */
package cn.zx.project.tdzombie.data;

import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public final class ItemTable {

	private static int[] codes;

	private static String[] names;
	private static String[] spriteFiles;
	private static int[] widths;
	private static int[] heights;
	private static String[] portraitFiles;
	private static String[] descriptions;

	public static void load(DataReader reader) throws IOException {
		// The leading count sizes every array; a count of zero leaves them empty, so every getter
		// then throws ArrayIndexOutOfBoundsException.
		int count = reader.readInt();
		codes = new int[count];
		names = new String[count];
		spriteFiles = new String[count];
		widths = new int[count];
		heights = new int[count];
		portraitFiles = new String[count];
		descriptions = new String[count];

		for (int i = 0; i < count; i++) {
			// Read only to move past it; getters are indexed by position in the stream, not by
			// this number or by the id kept in codes.
			reader.readInt(); // recordId
			codes[i] = reader.readInt(); // id
			names[i] = GameThread.getString(reader.readInt()); // name
			spriteFiles[i] = reader.readString(); // spriteFile
			widths[i] = reader.readInt(); // width
			heights[i] = reader.readInt(); // height
			portraitFiles[i] = reader.readString(); // portraitFile
			descriptions[i] = GameThread.getString(reader.readInt()); // description
		}
	}

	public static String getName(int index) {
		return names[index];
	}

	public static String getSpriteFile(int index) {
		return spriteFiles[index];
	}

	public static int getWidth(int index) {
		return widths[index];
	}

	public static int getHeight(int index) {
		return heights[index];
	}

	public static String getPortraitFile(int index) {
		return portraitFiles[index];
	}

	public static String getDescription(int index) {
		return descriptions[index];
	}
}
