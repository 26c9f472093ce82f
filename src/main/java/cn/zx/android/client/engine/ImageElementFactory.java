/*
 * Supplies ResourceFactory with ImageElement instances built from tag strings.
 */
package cn.zx.android.client.engine;

import cn.common.resource.loader.core.ResourceFactory;

/**
 * 图片工厂
 */
public final class ImageElementFactory extends ResourceFactory
{
	public ImageElementFactory()
	{
	}

	@Override
	protected final Object create(String tag)
	{
		// The byte argument only selects the tag constructor.
		return new ImageElement(tag, (byte)0);
	}

}
