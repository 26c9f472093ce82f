/*
 * Draws a MatrixPanel as a grid of item images with a row of page dots beneath it. The constructor
 * fixes the panel's bounds, builds one image per visible cell through refreshCells and loads the
 * two dot bitmaps. Subclasses decide through isActive and cellName which ids show a named image
 * and which show the placeholder. On each draw, drawIdle rebuilds the cells only when scrollOffset
 * differs from the cached one, draws every cell centred in its slot and, for a scrollable panel,
 * one dot per page. The pressed and disabled states draw the same as idle.
 */
package cn.zx.project.tdzombie.ui.widget;

import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.MatrixPanel;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * 网格图像渲染器抽象类.
 *
 * 父组件为 MatrixPanel 对象
 */
public abstract class HandbookGrid extends ComponentRenderer {

    private ImageElement[] cells = null;

    private MatrixPanel panel = null;

    private ImageElement currentPageDot = null;

    private ImageElement pageDot = null;

    private int cachedOffset;

    /**
     * Overwritten in the constructor. drawIdle computes its own local count and does not read this
     * field.
     */
    int pageCount = 2;

    public HandbookGrid(UiComponent c) {
        super(c);
        // Replaces the component's bounds with a fixed 490x466 rectangle at 0,0, whatever they
        // were before.
        c.bounds = Rect2.of(0, 0, 490, 466);

        // Throws ClassCastException unless the component is a MatrixPanel.
        this.panel = (MatrixPanel) c;

        // One slot per visible cell. The array must exist before refreshCells fills it.
        cells = new ImageElement[panel.rows * panel.columns];
        refreshCells();

        // Bitmap 226 marks the current page and 227 marks the others.
        currentPageDot = ZombieGame.getBitmapAt(226);

        pageDot = ZombieGame.getBitmapAt(227);

        // Integer division drops a partial page: 10 items at 4 per page gives 2. drawIdle
        // derives its page count the same way.
        pageCount = panel.itemCount / panel.cellCount;
    }

    /**
     * Slot i shows item scrollOffset + i. Ids the subclass reports inactive get bitmap 222 instead
     * of a named resource. The offset is cached so that drawIdle rebuilds only after a scroll.
     */
    private void refreshCells() {
        cachedOffset = panel.scrollOffset;

        for (int i = 0; i < cells.length; i++) {
            int id = cachedOffset + i;

            if (isActive(id)) {
                cells[i] = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(cellName(id));
            } else {
                cells[i] = ZombieGame.getBitmapAt(222);
            }
        }
    }

    /**
     * Receives item ids cachedOffset + slot. true makes refreshCells load cellName(id), and false
     * gives bitmap 222.
     */
    protected abstract boolean isActive(int i);

    /**
     * Called only for ids that isActive accepted. The returned name is looked up in imageFactory.
     */
    protected abstract String cellName(int i);

    /**
     * 绘制网格及分页指示
     *
     * @param gc
     * @param c
     */
    @Override
    public final void drawIdle(GraphicsCanvas gc, UiComponent c) {
        // left adds the panel position, component offset, panel origin and grid offset. For
        // example posX 0, offsetX 0, origin x 155 and gridOffsetX 20 give left = 175.
        int left = panel.posX + c.offsetX + panel.bounds.origin.x + panel.gridOffsetX;
        int originY = panel.posY + c.offsetY + panel.bounds.origin.y;
        int top = originY + panel.gridOffsetY;

        // Rebuild only when the panel has scrolled since the last build, so resources are not
        // looked up every frame.
        if (cachedOffset != panel.scrollOffset) {
            refreshCells();
        }

        int index;
        int row;
        for (index = 0; index < cells.length; index++) {
            // Cells fill row by row. With 4 columns and 100 px wide cells, index 5 is row 1,
            // column 1, drawn at x = 100 + left + 50.
            row = index / panel.columns;
            int col = index % panel.columns;
            // Positions are cell centres, with half a cell added to each cell corner.
            gc.drawImage(
                    cells[index],
                    col * panel.cellWidth + left + (panel.cellWidth / 2),
                    row * panel.cellHeight + top + (panel.cellHeight / 2),
                    3);
        }

        if (panel.isScrollable()) {
            // Indicators are centred on the screen width. With 3 pages and 30 px spacing they sit
            // at width/2 - 30, width/2 and width/2 + 30. The current page uses currentPageDot and
            // the others use pageDot.
            int currentPage = (panel.scrollOffset / panel.cellCount);
            // When itemCount is below cellCount this is 0 and no dots are drawn.
            int pageCount = panel.itemCount / panel.cellCount;
            int spacing = 30;
            int startX =
                    ZombieGame.getInstance().screenSize.width / 2
                            - ((pageCount - 1) * spacing / 2);

            for (int page = 0; page < pageCount; page++) {
                ImageElement indicator = pageDot;
                if (page == currentPage) {
                    indicator = currentPageDot;
                }

                // The row sits 480 px below the panel origin and uses offsetY, not gridOffsetY or the
                // component offset.
                gc.drawImage(indicator, startX + page * spacing, panel.posY + panel.offsetY
                        + panel.bounds.origin.y + 480, 3);
            }
        }
    }

    @Override
    public final void drawPressed(GraphicsCanvas gc, UiComponent c) {
        // All draw states delegate to drawIdle, so the grid looks the same in each.
        this.drawIdle(gc, c);
    }

    @Override
    public final void drawDisabled(GraphicsCanvas gc, UiComponent c) {
        this.drawIdle(gc, c);
    }
}
