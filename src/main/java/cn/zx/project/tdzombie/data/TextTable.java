/*
 * Loads records that pair a title and description, resolved from integer keys through
 * GameThread.getString during load, with four file names read as strings: sprite, portrait, bullet
 * and sound. Each column sits in its own static array indexed by the record's position in the
 * stream, and each getter returns one cell. load must run before the getters, and calling it again
 * replaces all columns.
 */
package cn.zx.project.tdzombie.data;

import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public final class TextTable {

	private static int[] ids;
	private static String[] titles;
	private static String[] spriteFiles;
	private static String[] portraitFiles;
	private static String[] bulletFiles;
	private static String[] soundFiles;
	private static String[] descriptions;

	public static void load(DataReader reader) throws IOException {
		int count = reader.readInt();
		ids = new int[count];
		titles = new String[count];
		spriteFiles = new String[count];
		portraitFiles = new String[count];
		bulletFiles = new String[count];
		soundFiles = new String[count];
		descriptions = new String[count];

		for (int i = 0; i < count; i++) {
			// The first int is skipped to keep the reader aligned; callers address records by
			// position in the stream, not by either of the two leading numbers.
			reader.readInt(); // auto id
			ids[i] = reader.readInt(); // id
			// Title and description are looked up once here; the arrays keep the strings returned
			// at load time.
			titles[i] = GameThread.getString(reader.readInt()); // title
			spriteFiles[i] = reader.readString(); // spriteFile
			portraitFiles[i] = reader.readString(); // portraitFile
			bulletFiles[i] = reader.readString(); // bulletFile
			soundFiles[i] = reader.readString(); // soundFile
			descriptions[i] = GameThread.getString(reader.readInt()); // description
		}
	}

	public static String getTitle(int index) {
		return titles[index];
	}

	public static String getSpriteFile(int index) {
		return spriteFiles[index];
	}

	public static String getPortraitFile(int index) {
		return portraitFiles[index];
	}

	public static String getBulletFile(int index) {
		return bulletFiles[index];
	}

	public static String getSoundFile(int index) {
		return soundFiles[index];
	}

	public static String getDescription(int index) {
		return descriptions[index];
	}

}
