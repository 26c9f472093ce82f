/*
 * Holds one byte per map cell, read after the shared layer header. It loads no texture and draws
 * nothing. Background keeps a layer of this kind as its collisionLayer.
 */
package cn.zx.android.client.engine.background;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public final class AttributeLayer extends Layer {

    public AttributeLayer(Background owner) {
        super(owner);
    }

    @Override
    public final void loadTexture() {
    }

    @Override
    public final void readBody(final DataReader reader) throws IOException {
        // The owner's columns and rows must already be read, since they size the grid. Example: 20
        // columns by 15 rows reads 300 bytes.
        this.cells = new byte[this.owner.columns * this.owner.rows];
        for (int o = 0; o < this.cells.length; o++) {
            this.cells[o] = reader.readByte();
        }
    }

    @Override
    public final void drawAt(final GraphicsCanvas canvas, final int x, final int y) {
    }
    
}
