/*
 * Gathers static game tables in one final class that inherits the engine Config and the
 * resource-name arrays, so the bonus sprite and image tables below can index abinFiles and
 * pngFiles directly.
 */
package cn.zx.project.tdzombie;

import cn.zx.android.client.engine.Config;

public final class GameConstants extends Config implements AbinFileNames, ImageResources, MusicResources, SoundResources {
	
	public static final int[] worldMusic = { 1, 2, 0, 3 };
	public static final int[] zombieSounds = {12, 18, 19, 20, 21, 22, 23, 24, 25, 
		13, 14, 15, 16, 17};
	public static final int[] countdownSounds = {4, 3, 2, 31};
	
	public static boolean debugEnabled = false;
	/**
	 * The last two entries both resolve to abinFiles[33].
	 */
	public static final String[] bonusSprites = {
		abinFiles[18],
		abinFiles[34],
		abinFiles[35],
		abinFiles[36],
		abinFiles[33],
		abinFiles[33],
	};
	
	public static final String[][] bonusImages = {
		{pngFiles[111], pngFiles[110]},
		{pngFiles[67]},
	};
}
