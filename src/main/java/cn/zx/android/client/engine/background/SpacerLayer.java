/*
 * Layer type 1. Like type 0, it reads nothing after the shared header, and its drawAt draws
 * nothing.
 */
package cn.zx.android.client.engine.background;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.io.DataReader;

public final class SpacerLayer extends Layer {
    
    public SpacerLayer(Background owner) {
        super(owner);
    }

    @Override
    public final void readBody(final DataReader reader) {
    }

    @Override
    public final void drawAt(GraphicsCanvas canvas, final int x, final int y) {
    }
    
}
