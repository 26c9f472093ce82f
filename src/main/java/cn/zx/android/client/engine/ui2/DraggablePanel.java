/*
 * A panel moved by dragging: the press records where inside the panel the finger landed, each drag
 * moves the origin so that point stays under the finger, and any drag cancels the pending click.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.touch.TouchEvent;

public final class DraggablePanel extends Panel {

    /**
     * Shared by every instance and updated on each drag with the latest origin.
     */
    public static int lastX = 400;
    public static int lastY = 0;

    int dragOffsetX;
    int dragOffsetY;

    int startX;
    int startY;

    boolean clickPending;

    @Override
    protected final void onPress(TouchEvent event) {
        // Example: touch at 150 with offsetX 0 and origin 100 gives 50, so dragging to 300 puts
        // the origin at 250.
        dragOffsetX = (event.getX() - offsetX - this.bounds.origin.x);
        dragOffsetY = (event.getY() - offsetY - this.bounds.origin.y);
        startX = event.getX();
        startY = event.getY();
        clickPending = true;

    }

    @Override
    public final void onTouch(int x, int y) {
        // onDrag clears clickPending, so a click fires only if no drag happened since the press.
        if (clickPending) {
            super.onTouch(x, y);
        }
    }

    @Override
    public final void onDrag(TouchEvent event) {
        clickPending = false;

        this.bounds.origin.x = (event.getX() - dragOffsetX - offsetX);
        this.bounds.origin.y = (event.getY() - dragOffsetY - offsetY);

        lastX = bounds.origin.x;
        lastY = bounds.origin.y;
    }
}
