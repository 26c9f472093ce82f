package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;

public final class OffsetSprite extends ImageRenderer {
	
	int offsetX, offsetY;

	public OffsetSprite(UiComponent owner, ImageElement image, int offX, int offY) {
		super(owner, image);
		offsetX = offX;
		offsetY = offY;
	}
	
	@Override
	public final void drawOutline(GraphicsCanvas g, UiComponent outline) {
		// Centre of the outline's bounds, passed as the anchor together with the outline's scale.
		int ancX = (outline.posX + outline.offsetX + outline.bounds.origin.x + outline.bounds.size.width / 2);
		int ancY = (outline.posY + outline.offsetY + outline.bounds.origin.y + outline.bounds.size.height / 2);
		// The image's top-left is the outline's origin shifted by this sprite's fixed offset.
		int x = outline.posX + outline.offsetX + outline.bounds.origin.x + offsetX;
		int y = outline.posY + outline.offsetY + outline.bounds.origin.y + offsetY;

		GraphicsCanvas.drawImageTransformed(g.getCanvas(), image, 0, 0, image.getWidth(), image.getHeight(), 0, ancX, ancY,
				3, null, x, y, outline.getScaleX(), outline.getScaleY());
	}

}
