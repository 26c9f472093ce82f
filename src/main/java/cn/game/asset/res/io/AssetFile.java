/*
 * Loads a whole asset into memory, once init has stored the context, and returns it as a
 * byte-array stream so callers never hold the asset stream itself.
 */
package cn.game.asset.res.io;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the game's run-time files. Mode 1 reads the app's assets. The whole file is read into
 * memory, so available() gives the remaining length and one read() fills a buffer of that size.
 */
public final class AssetFile {

	private static Context context = null;

	public static void init(Context ctx) {
		// The application context is stored instead of the one passed in, so the static field
		// never holds an Activity.
		context = ctx.getApplicationContext();
	}

	/**
	 * Returns null when the file is missing or the mode is unknown. A leading "/" is dropped.
	 */
	public static InputStream open(String name, int mode) {
		// Every call returns null until init has run.
		if (mode != 1 || context == null) {
			return null;
		}
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}
}
