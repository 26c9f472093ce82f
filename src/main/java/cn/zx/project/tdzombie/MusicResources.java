/*
 * Lists the Ogg music file names available as music resources.
 */
package cn.zx.project.tdzombie;

public interface MusicResources {
	public static final String[] oggFiles = {
		"fengmian.ogg", "senlinbeijing.ogg", "xuedibeijing.ogg", "yuzhou.ogg",
	};
}
