package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.touch.TouchEvent;

/**
 * Pager whose offset follows the finger along one axis and then settles to whole pages.
 */
public final class SlidePager extends UiComponent {
    public Rect2 pageBounds = null;
    // ////// INPUT STATE (START)

    private boolean moved = false;
    public boolean flinging = false;
    // ////// INPUT STATE (END)

    // Configuration
    public Orientation orientation = Orientation.SLIP_H;

    /**
     * A positive offset means the content was dragged toward larger coordinates, which leads to
     * the previous page.
     */
    public int offset = 0; // - sliding offset in pixels

    public int page = 0; // - current page

    public int settleStep = 20; // - page move animation pixels/frame time

    public int tapTolerance = 10;

    public int swipeThreshold = 100; // - minimum distance to be considered a

    // swipe in PIXELS

    public int pageSize = 800; // - used for positioning page

    // commands

    public Command[] pages = new Command[0];

    // Animation state
    private boolean animating = false;
    // view area
    public int viewWidth = 800;
    public int viewHeight = 480;

    public int originX = 400;
    public int originY = 240;

    public int anchor = 3;
    public int startOffset = 0;
    public int pageCount = 1;

    public SlidePager() {
        this.bounds = Rect2.of(0, 0, 100, 100);
    }

    /**
     * 构建一个SlidePager实例
     * 
     * @param pageCount 默认显示的Page数据
     * @param pageCmds Page详情数据
     */
    public SlidePager(int pageCount, int pageSize, int width, int height, int viewGlobalX, int viewGlobalY, Orientation orientation, Command[] pageCmds, Rect2 pageBounds) {
        this.bounds = Rect2.of(0, 0, 100, 100);
        this.pageCount = pageCount;
        this.pageSize = pageSize;
        this.viewWidth = width;
        this.viewHeight = height;
        this.originX = viewGlobalX;
        this.originY = viewGlobalY;
        this.anchor = 3;
        this.settleStep = 50;
        this.startOffset = 0;
        this.orientation = orientation;
        this.pages = pageCmds;
        this.pageBounds = pageBounds;
    }

    /**
     * The offset is the total distance from the press point, not a per-event delta.
     */
    public final void onSlide(TouchEvent event, Point pressedPoint) {
        moved = true;
        switch (orientation) {
            case SLIP_V:
                offset = event.getY() - pressedPoint.y;
                break;
            case SLIP_H:
                offset = event.getX() - pressedPoint.x;
                break;
        }
    }

    /**
     * @return 如果点击点没有在pageBounds外面
     */
    public final boolean hitTestPage(int touchX, int touchY) {
        // Touches are refused while settling or when disabled. pageBounds must be set.
        return (!animating && getState() != 2 && pageBounds.contains(touchX - offsetX, touchY - offsetY));
    }

    @Override
    public final void onUpdate() {
        // settle offset
        if (animating) {
            // Steps toward zero. Example: offset 130 with settleStep 50 goes to 80, then 30; |30| <=
            // 50 sets it to 0 and stops.
            offset -= ((offset > 0) ? settleStep : -settleStep);

            if (Math.abs(offset) <= settleStep) {
                offset = 0;
                animating = false;
            }
        }

        // 遍历游戏Command
        super.onUpdate();
    }

    /**
     * 是否已移动
     */
    public final boolean isMoved() {
        return moved;
    }

    /**
     * 更新page位置和偏转量
     */
    public final void settle() {
        // set up step - in whole pages
        animating = true;

        if ((!flinging || offset == 0) && Math.abs(offset) < swipeThreshold) {
            // cancel
        } else if ((page == 0 && offset > 0) || (page == pages.length - 1 && offset < 0)) {
            // boundary reached
        } else {
            // move!
            if (flinging && offset != 0) {
                // A fling of any length counts as a swipe. Offset -1 becomes 799, so the new page
                // starts a full page away.
                offset = (offset > 0) ? 1 : -1;
            }
            int offsetStep = (offset > 0 ? pageSize : -pageSize);
            page += (offset > 0 ? -1 : 1);
            offset -= offsetStep;
        }
        // Cleared on every settle, so flinging must be set again before the next one.
        this.flinging = false;
    }
}
