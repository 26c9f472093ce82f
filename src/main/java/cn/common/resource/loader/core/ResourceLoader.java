package cn.common.resource.loader.core;

import java.io.InputStream;

import cn.game.asset.res.io.AssetFile;

/**
 * Opens a run-time file through AssetFile.
 */
public final class ResourceLoader {

	public static InputStream open(String name, int mode) {
		return AssetFile.open(name, mode);
	}
}
