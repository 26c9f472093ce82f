/*
 * Tiles one bitmap across a component's width and shifts the tiles by 20 px on every drawIdle,
 * which gives a horizontal scroll. The constructor caches the tile size and sets the component's
 * bounds to the given width and height.
 */
package cn.zx.project.tdzombie.ui.page;

/**
 * ComponentRenderer that draws a horizontally scrolling tiled image
 */
public final class ScrollingTileLayer extends cn.zx.android.client.engine.ui2.ComponentRenderer {
	final GirlRushPage owner;
	
	public ScrollingTileLayer(GirlRushPage owner, cn.zx.android.client.engine.ui2.UiComponent component, cn.zx.android.client.engine.ImageElement bitmap, int w, int h) {
		super(component);
		this.owner = owner;

		tiles = bitmap;
		tileWidth = tiles.getWidth();
		tileHeight = tiles.getHeight();
		offset = 0;
		component.bounds = cn.zx.android.client.engine.geom.Rect2.of(0, 0, w, h);
	}
	
	/** tile bitmap */
	cn.zx.android.client.engine.ImageElement tiles = null;
	
	/** current offset */
	int offset = 0;
	
	/** tile size */
	int tileWidth = 100, tileHeight = 100;
	
	@Override
	public void drawIdle(cn.zx.android.client.engine.GraphicsCanvas canvas, cn.zx.android.client.engine.ui2.UiComponent c) {
		// Adding tileWidth-20 modulo tileWidth moves the offset back by 20 each frame and wraps
		// it. With tileWidth 100 it goes 0, 80, 60, 40, 20, 0.
		offset = (offset + (tileWidth - 20)) % tileWidth;
		
		int w = c.bounds.size.width + offset;
		int tileCount = w / tileWidth;
		
		for (int i = 0; i < tileCount; ++i) {
			// The first tile is cut by offset pixels on its left edge.
			if (i == 0)	canvas.drawImageRegion(tiles, offset, 0, tileWidth - offset, tileHeight, 0, c.bounds.origin.x, c.bounds.origin.y, 20);
			else canvas.drawImage(tiles, c.bounds.origin.x + tileWidth * i - offset, c.bounds.origin.y, 20);
		}
		
		if (w % tiles.getWidth() != 0) {
			// Width left over after the whole tiles is drawn as a partial tile taken from the
			// bitmap's left side.
			canvas.drawImageRegion(tiles, 0, 0, w - tileWidth * tileCount, tileHeight, 0, c.bounds.origin.x + tileWidth * tileCount - offset, c.bounds.origin.y, 20);
		}
	}
}
