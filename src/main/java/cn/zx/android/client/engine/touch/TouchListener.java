package cn.zx.android.client.engine.touch;

/**
 * Receives touch events from the {@link TouchDispatcher}. Each method returns
 * {@code true} to consume the event, which stops it from reaching further listeners.
 */
public interface TouchListener {

    /**
     * Every method receives the same event object that each earlier listener in the chain
     * received, until one returns true.
     */
    boolean onRelease(final TouchEvent touch);

    boolean onCancel(final TouchEvent touch);

    boolean onDrag(final TouchEvent touch);

    boolean onDown(final TouchEvent touch);

    boolean onZoom(final TouchEvent touch);

    boolean onSwipe(final TouchEvent touch);

    boolean onClick(final TouchEvent touch);

    boolean onDoubleClick(final TouchEvent touch);

}
