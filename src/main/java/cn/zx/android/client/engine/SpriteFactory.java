/*
 * Supplies Sprite objects by name. The inherited cache builds the Sprite for each name once and
 * shares it.
 */
package cn.zx.android.client.engine;

import cn.common.resource.loader.core.ResourceFactory;

/**
 * 精灵工厂
 */
public final class SpriteFactory extends ResourceFactory
{
	public SpriteFactory()
	{
	}

	@Override
	protected final Object create(String tag)
	{
		return new Sprite(tag);
	}

}
