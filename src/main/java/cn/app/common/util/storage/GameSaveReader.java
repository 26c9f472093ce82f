/*
 * Opens named files in the app's private storage through the GActivity instance: openPrivateOutput
 * writes and getPrivateStream reads.
 */
package cn.app.common.util.storage;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.zx.android.client.engine.GActivity;

/**
 * Reads and writes save files in the app's private storage.
 */
public final class GameSaveReader {

	public static OutputStream openPrivateOutput(String name) throws FileNotFoundException {
		// Mode 0 is Context.MODE_PRIVATE, so an existing file with that name is overwritten.
		return GActivity.getInstance().openFileOutput(name, 0);
	}

	/**
	 * Returns null when the file does not exist.
	 */
	public static InputStream getPrivateStream(String name, int mode) {
		try {
			return GActivity.getInstance().openFileInput(name);
		} catch (FileNotFoundException e) {
			return null;
		}
	}
}
