/*
 * An idle-state renderer that draws an entire ImageElement at its owner's position plus a fixed
 * offset. It passes the owner's centre and its X and Y scales to drawImageTransformed.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;

public final class OffsetImageRenderer extends ImageRenderer {
	
	/**
	 * Offsets from the owner's origin to the image's top-left corner, fixed at construction.
	 */
	int offsetX, offsetY;

	public OffsetImageRenderer(UiComponent owner, ImageElement image, int offX, int offY) {
		super(owner, image);
		offsetX = offX;
		offsetY = offY;
	}
	
	@Override
	public final void drawIdle(GraphicsCanvas g, UiComponent owner) {
		// Centre of the owner's bounds, passed as the anchor together with the owner's scale.
		int ancX = (owner.posX + owner.offsetX + owner.bounds.origin.x + owner.bounds.size.width / 2);
		int ancY = (owner.posY + owner.offsetY + owner.bounds.origin.y + owner.bounds.size.height / 2);
		// The image's top-left is the owner's origin shifted by this renderer's fixed offset.
		int x = owner.posX + owner.offsetX + owner.bounds.origin.x + offsetX;
		int y = owner.posY + owner.offsetY + owner.bounds.origin.y + offsetY;

		// The source rectangle is the whole image, from (0,0) to its width and height.
		GraphicsCanvas.drawImageTransformed(g.getCanvas(), image, 0, 0, image.getWidth(), image.getHeight(), 0, ancX, ancY,
				3, null, x, y, owner.getScaleX(), owner.getScaleY());
	}

}
