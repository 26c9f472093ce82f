/*
 * Layer type 0. After the shared header it reads no body and draws nothing, so it only fills its
 * slot in the layer list.
 */
package cn.zx.android.client.engine.background;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.io.DataReader;

public final class NoneLayer extends Layer {

    public NoneLayer(Background owner) {
        super(owner);
    }

    @Override
    public final void readBody(final DataReader reader) {
    }

    @Override
    public final void drawAt(final GraphicsCanvas canvas, final int x, final int y) {
    }
    
}
