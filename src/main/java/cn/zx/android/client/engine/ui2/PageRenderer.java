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
    public void drawIdle(GraphicsCanvas g, UiComponent owner) {
        final SlidePager pager = (SlidePager) owner;

        final int currentPage = pager.page;

        // get slide area
        final int ox = pager.posX + pager.offsetX + pager.bounds.origin.x;
        final int oy = pager.posY + pager.offsetY + pager.bounds.origin.y;
        final int vw = pager.viewWidth;
        final int vh = pager.viewHeight;

        // get default page position
        final int px = ox + pager.originX;
        final int py = oy + pager.originY;

        // get page draw step
        final int pageDrawOffset = pager.pageSize;

        // get page size
        final int pw = pager.pageBounds.size.width;
        final int ph = pager.pageBounds.size.height;

        // page is centered on its position
        final int dx = -pw / 2;
        final int dy = -ph / 2;

        // update base offset by finger dragging
        final int baseOffset = pager.offset;

        int dstX, dstY;

        // draw page
        for (int i = 0; i < pager.pageCount; ++i) {
            if (pager.orientation == Orientation.SLIP_H) {
                // The current page sits at the origin, and startOffset adds a pixel shift. Example:
                // page 1, pageSize 800, offset -100 puts page 2 at +700.
                dstX = px + pager.startOffset + (i - currentPage) * pageDrawOffset + baseOffset;
                dstY = py;
            } else {
                dstX = px;
                dstY = py + pager.startOffset + (i - currentPage) * pageDrawOffset + baseOffset;
            }

            // clip test
            if (GameUtils.rectCenterOverlap(ox, oy, vw, vh, dstX + dx, dstY + dy, pw, ph)) {
                drawPage(g, i, dstX, dstY, pager.anchor);
            }
        }
    }

    /**
     * Receives the page center and the owner's anchor.
     */
    protected abstract void drawPage(GraphicsCanvas g, int index, int x, int y, int anchor);

    @Override
    public final void drawPressed(GraphicsCanvas g, UiComponent owner) {
        drawIdle(g, owner);
    }

    @Override
    public final void drawDisabled(GraphicsCanvas g, UiComponent owner) {
        drawIdle(g, owner);
    }
}
