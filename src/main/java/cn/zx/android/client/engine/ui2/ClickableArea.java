package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.geom.Rect2;

public final class ClickableArea extends BasePanel {

    Rect2 shape = null;

    /**
     * Returns false while no shape is set. The touch point is shifted by this area's offset before
     * the test.
     */
    @Override
    public final boolean hitTest(int x, int y) {
        if (shape != null) {
            if (shape.contains(x - offsetX, y - offsetY)) {
                // a touch inside the shape is taken by this area
                hitTarget = this;
                return true;
            }
        }
        return false;
    }
}
