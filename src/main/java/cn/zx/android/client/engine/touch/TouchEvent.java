package cn.zx.android.client.engine.touch;

import android.view.MotionEvent;

import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.GameSurface;
import cn.zx.android.client.engine.geom.Point;

/**
 * Wraps one MotionEvent. It keeps at most two pointers mapped into game coordinates, plus the
 * pointer positions passed in as previous.
 */
public final class TouchEvent {

    /**
     * The {@link android.view.MotionEvent} from which this {@code TouchEvent} was constructed.
     */
    MotionEvent event = null;

    /**
     * The action that triggered this {@code TouchEvent}.
     * 
     * @see android.view.MotionEvent#getAction()
     */
    private int action = -1;

    /**
     * The x- and y-coordinates of the first two pointers of this {@code TouchEvent}.
     * 
     * @see android.view.MotionEvent#getX(int)
     */
    private final Point[] pointers = new Point[2];

    /**
     * The pointer positions passed in as the previous ones.
     */
    private final Point[] previousPointers = new Point[2];

    /**
     * The offset of a swipe from its press point, set from outside through {@link #setSwipeOffset(int, int)}.
     */
    private Point swipeOffset = Point.zero();

    /**
     * {@code 2} when a second pointer goes down, the value passed in for moves, else {@code 1}.
     */
    private int phase;

    /**
     * @param event
     *            a {@code MotionEvent} from the Android API
     * @param previousTouches
     *            the previous pointer positions
     * @param phase
     *            the phase kept for move actions
     */
    public TouchEvent(final MotionEvent event, final Point[] previousTouches, final int phase) {
        // previousTouches needs at least two entries, or arraycopy throws. The Point references
        // are shared, not copied, so later changes to them show here.
        this.event = event;
        this.action = event.getAction();
        
        this.phase = phase;

        // Transform the touch event coordinates.
        int count = Math.min(event.getPointerCount(), pointers.length);
        // Pointers past the second are dropped. pointers[1] stays null when only one pointer is
        // down.
        for (int i = 0; i < count; ++i) {
            if (Config.scaleToDesign) {
                // Maps view pixels to clip coordinates. Example: offset 40, clip width 480, view
                // width 960 and raw x 240 give (240 - 40) × 480 / 960 = 100. The cast truncates
                // toward zero.
                pointers[i] = Point.of(
                    (int)((event.getX(i) - GameSurface.viewOffsetX) * (GameSurface.clipRect.right - GameSurface.clipRect.left) / (GameSurface.viewRect.right - GameSurface.viewRect.left)), 
                    (int)((event.getY(i) - GameSurface.viewOffsetY) * (GameSurface.clipRect.bottom - GameSurface.clipRect.top) / (GameSurface.viewRect.bottom - GameSurface.viewRect.top))
                );
            } else {
                pointers[i] = Point.of(
                    (int)event.getX(i),
                    (int)event.getY(i)
                );
            }
        }
        // Copy the previous pointer positions.
        System.arraycopy(previousTouches, 0, this.previousPointers, 0, this.previousPointers.length);

        // Check the action.
        switch (this.action) {
            // getAction returns the raw value, which includes the pointer index. So only pointer
            // indices 0 and 1 going down set phase 2. Other indices fall to the default and reset
            // phase to 1.
            case MotionEvent.ACTION_POINTER_DOWN:
            case 261: // pointer down for pointer index 1
                this.phase = 2;
                break;
            // A move keeps the phase passed in, so a two-pointer gesture stays at 2 across moves.
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                this.phase = 1;
                break;
        }
    }

    /**
     * @return the Android {@link MotionEvent} this {@code TouchEvent} was constructed from
     */
    public final MotionEvent getEvent() {
        return this.event;
    }

    /**
     * Sets the x- and y-coordinates of the swipe offset.
     * 
     * @param x
     *            the new x-coordinate
     * @param y
     *            the new y-coordinate
     */
    public final void setSwipeOffset(final int x, final int y) {
        // Changes the existing point in place rather than replacing it.
        this.swipeOffset.x = x;
        this.swipeOffset.y = y;
    }

    /**
     * @return the action this {@code TouchEvent} was converted from
     */
    public final int getAction() {
        return action;
    }

    /**
     * @return the x-coordinate of the first pointer
     */
    public final int getX() {
        return this.pointers[0].x;
    }

    /**
     * @return the y-coordinate of the first pointer
     */
    public final int getY() {
        return this.pointers[0].y;
    }

    /**
     * @return this {@code TouchEvent}'s pointers
     */
    public final Point[] getPointers() {
        // Returns the internal array, so callers see and can change this event's pointers. Entry 1
        // may be null.
        return this.pointers;
    }

    /**
     * @return the {@link #phase}
     */
    public final int getPhase() {
        return phase;
    }

    /**
     * @return the x-coordinate change of the first pointer against the previous one
     */
    public final int getDeltaX() {
        // Both delta getters need previousPointers[0] to be set, or they throw
        // NullPointerException.
        return this.pointers[0].x - this.previousPointers[0].x;
    }

    /**
     * @return the y-coordinate change of the first pointer against the previous one
     */
    public final int getDeltaY() {
        return this.pointers[0].y - this.previousPointers[0].y;
    }
}
