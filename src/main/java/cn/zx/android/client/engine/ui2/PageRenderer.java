package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;

/**
 * Draws SlidePager pages, so the owner must be a SlidePager.
 */
public abstract class PageRenderer extends ComponentRenderer {

    public PageRenderer(UiComponent owner) {
        super(owner);
    }

    @Override
    public void drawOutline(GraphicsCanvas g, UiComponent owner) {
        final SlidePager with = (SlidePager) owner;

        final int false_index = with.page;

        // get slide area
        final int ox = with.posX + with.offsetX + with.bounds.origin.x;
        final int oy = with.posY + with.offsetY + with.bounds.origin.y;
        final int vw = with.viewWidth;
        final int vh = with.viewHeight;

        // get default page position
        final int px = ox + with.originX;
        final int py = oy + with.originY;

        // get page draw step
        final int pageDrawOffset = with.pageSize;

        // get page size
        final int pw = with.bounds2.size.width;
        final int ph = with.bounds2.size.height;

        // page is centered on its position
        final int dx = -pw / 2;
        final int dy = -ph / 2;

        // update base offset by finger dragging
        final int baseOffset = with.offset;

        int dstX, dstY;

        // draw page
        for (int i = 0; i < with.visibleCount; ++i) {
            if (with.orientation == Orientation.SLIP_H) {
                // The current page sits at the origin, and startIndex adds a pixel shift. Example:
                // page 1, pageSize 800, offset -100 puts page 2 at +700.
                dstX = px + with.startIndex + (i - false_index) * pageDrawOffset + baseOffset;
                dstY = py;
            } else {
                dstX = px;
                dstY = py + with.startIndex + (i - false_index) * pageDrawOffset + baseOffset;
            }

            // clip test
            if (GameUtils.rectCenterOverlap(ox, oy, vw, vh, dstX + dx, dstY + dy, pw, ph)) {
                drawPage(g, i, dstX, dstY, with.pageCount);
            }
        }
    }

    /**
     * Receives the page center and the owner's pageCount.
     */
    protected abstract void drawPage(GraphicsCanvas g, int index, int x, int y, int numItems);

    @Override
    public final void drawNormal(GraphicsCanvas g, UiComponent owner) {
        drawOutline(g, owner);
    }

    @Override
    public final void drawOverlay(GraphicsCanvas g, UiComponent owner) {
        drawOutline(g, owner);
    }
}
