package cn.zx.android.client.engine.background;

import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

/**
 * Draws a grid of tile indices from a tileset texture. It draws straight to the canvas, or with
 * Config.cacheTiles through a design-sized cached image.
 */
public final class TileLayer extends Layer {

    // used to cache tiles for cacheTiles = true
    ImageElement cachedTexture = null;
    /**
     * Set whenever the tile grid changes. Only the cacheTiles path reads it.
     */
    boolean dirty = false; 
    
    public TileLayer(Background owner) {
        super(owner);
        this.dirty = true;
        // The cache is allocated once at design size, whatever the view size is.
        if (Config.cacheTiles) {
            cachedTexture = ImageElement.createImage(Config.designWidth, Config.designHeight);
        }
    }
    
    @Override
    public final void readBody(final DataReader reader) throws IOException {
        this.tiles = new short[this.owner.columns * this.owner.rows];
        for (int o = 0; o < this.tiles.length; o++) {
            this.tiles[o] = reader.readShort();
        }
        // Forces the cacheTiles cache to be rebuilt on the next draw.
        this.dirty = true;
    }

    /**
     * texture must be loaded before this runs, since it is read for every non-empty tile.
     */
    @Override
    public final void drawAt(final GraphicsCanvas canvas, int x, int y) {
        if (!Config.cacheTiles) {
            canvas.pushClip();
            
            // sub-tile pixel offsets
            int offsetY = (y % owner.tileHeight != 0) ? -(y % owner.tileHeight) : 0;
            
            // Example: tileHeight 16, y 37 and viewHeight 240 give offsetY -5 and rows 2 to 17.
            // That is sixteen rows covering 245 pixels, so partial rows at both edges are filled.
            final int startRow = y / owner.tileHeight;
            final int endRow = (owner.viewHeight + y) / owner.tileHeight;
            for (int row = startRow; row <= endRow; row++) {
                // ignore rows past the end of the map
                if (row < owner.rows) {
                    // sub-tile pixel offsets reset every row
                    int offsetX = (x % owner.tileWidth != 0) ? -(x % owner.tileWidth) : 0;
                    
                    final int startColumn = x / owner.tileWidth;
                    final int endColumn = (owner.viewWidth + x) / owner.tileWidth;
                    for (int column = startColumn; column <= endColumn; column++) {
                        // Columns past the map end do not advance offsetX. No later column in the
                        // row is drawn, so nothing is misplaced.
                        if (column < owner.columns) {
                            int tileIndex = tiles[row * owner.columns + column];
                            // -1 = empty tile
                            if (tileIndex != -1) {
                                // Bits 0x4000 and 0x2000 are flip flags. The -1 check above must
                                // stay first, since -1 has every bit set and would read as a
                                // flipped tile.
                                boolean hFlip = (tileIndex & 0x4000) != 0;
                                boolean vFlip = (tileIndex & 0x2000) != 0;
                                int flags = GraphicsCanvas.flagsToBits(hFlip, vFlip);
                                // index to tileset tiles
                                tileIndex &= 0x0FFF;
                                // The low 12 bits index the tileset row by row. Example: a
                                // 256-pixel-wide texture with 16-pixel tiles has 16 tiles per row,
                                // so index 35 gives sourceX 48 and sourceY 32.
                                final int tilesPerRow = texture.getWidth() / owner.tileWidth;
                                final int sourceX = (tileIndex % tilesPerRow) * owner.tileWidth;
                                final int sourceY = (tileIndex / tilesPerRow) * owner.tileHeight;
                                // The clip is set to the destination cell, so drawing the whole
                                // texture shows only that tile. pushClip and popClip restore the
                                // caller's clip.
                                canvas.setClipRect(offsetX, offsetY, owner.tileWidth, owner.tileHeight);
                                canvas.clipRectIntersect(offsetX, offsetY, owner.tileWidth, owner.tileHeight);
                                if (flags == 0) {
                                    // An unflipped tile draws the full texture shifted by sourceX and sourceY,
                                    // under that clip.
                                    canvas.drawImage(texture, offsetX - sourceX, offsetY - sourceY, 20);
                                } else {
                                    canvas.drawImageRegion(texture, sourceX, sourceY, owner.tileWidth, owner.tileHeight, flags, offsetX, offsetY, 0);
                                }
                            }
                            offsetX += owner.tileWidth;
                        }
                    }
                    offsetY += owner.tileHeight;
                }
            }
            
            canvas.popClip();
        } else {
            // The cache holds the view at the x and y of the call that rebuilt it. Later calls
            // only place that image at x, y until readBody or construction sets dirty again.
            if (this.dirty) {
                GraphicsCanvas c = cachedTexture.getGraphics();
                c.pushClip();
                
                // sub-tile pixel offsets
                int offsetY = (y % owner.tileHeight != 0) ? -(y % owner.tileHeight) : 0;
                
                final int startRow = y / owner.tileHeight;
                final int endRow = (owner.viewHeight + y) / owner.tileHeight;
                for (int row = startRow; row <= endRow; row++) {
                    // ignore rows past the end of the map
                    if (row < owner.rows) {
                        // sub-tile pixel offsets reset every row
                        int offsetX = (x % owner.tileWidth != 0) ? -(x % owner.tileWidth) : 0;
                        
                        final int startColumn = x / owner.tileWidth;
                        final int endColumn = (owner.viewWidth + x) / owner.tileWidth;
                        for (int column = startColumn; column <= endColumn; column++) {
                            if (column < owner.columns) {
                                int tileIndex = tiles[row * owner.columns + column];
                                // -1 = empty tile
                                if (tileIndex != -1) {
                                    boolean hFlip = (tileIndex & 0x4000) != 0;
                                    boolean vFlip = (tileIndex & 0x2000) != 0;
                                    int flags = GraphicsCanvas.flagsToBits(hFlip, vFlip);
                                    // index to tileset tiles
                                    tileIndex &= 0x0FFF;
                                    final int tilesPerRow = texture.getWidth() / owner.tileWidth;
                                    final int sourceX = (tileIndex % tilesPerRow) * owner.tileWidth;
                                    final int sourceY = (tileIndex / tilesPerRow) * owner.tileHeight;
                                    c.setClipRect(offsetX, offsetY, owner.tileWidth, owner.tileHeight);
                                    c.clipRectIntersect(offsetX, offsetY, owner.tileWidth, owner.tileHeight);
                                    if (flags == 0) {
                                        c.drawImage(texture, offsetX - sourceX, offsetY - sourceY, 20);
                                    } else {
                                        c.drawImageRegion(texture, sourceX, sourceY, owner.tileWidth, owner.tileHeight, flags, offsetX, offsetY, 0);
                                    }
                                }
                                offsetX += owner.tileWidth;
                            }
                        }
                        offsetY += owner.tileHeight;
                    }
                }
                
                c.popClip();
                this.dirty = false;
            }
            // The cached image is drawn on every call, whether or not it was just rebuilt.
            canvas.drawImage(cachedTexture, x, y, 20);
        }
        
    }
    
}
