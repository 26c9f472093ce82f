package cn.zx.android.client.engine.touch;

/**
 * A {@code PriorityListener} delegates to a {@link TouchListener}. It is managed by a
 * {@link TouchDispatcher}, which forwards {@link TouchEvent}s to it. The {@link #priority} is always {@code 0}.
 */
public final class PriorityListener implements TouchListener {

    /**
     * An {@code int} identifying the delegate's processing order in the {@link TouchDispatcher}.
     */
    private int priority = 0;

    /**
     * The {@code TouchListener} the {@code PriorityListener} delegates to.
     */
    private final TouchListener listener;

    /**
     * Constructs a new {@code PriorityListener} with the given {@code TouchListener} as its delegate.
     * 
     * @param listener
     *            the {@code TouchListener} this {@code PriorityListener} delegates to
     */
    public PriorityListener(final TouchListener listener) {
        // A null delegate is accepted. Every callback then returns false, so the event passes to
        // the next listener.
        this.listener = listener;
        // Set to 0 here and never changed in this class. That is why addListener inserts every new
        // wrapper at the front.
        this.priority = 0;
    }

    /**
     * @return the {@link PriorityListener#listener listener}
     */
    public final TouchListener getListener() {
        // addListener and removeListener compare this reference by identity to find the wrapper of
        // a listener.
        return listener;
    }

    /**
     * Calls {@link TouchListener#onRelease(TouchEvent)} on the {@linkplain #getListener() delegate}.
     * 
     * @param event
     *            {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final boolean onRelease(final TouchEvent event) {
        // The delegate's result is returned unchanged, so the delegate alone decides whether
        // dispatch stops at this wrapper.
        return (this.listener != null) ? this.listener.onRelease(event) : false;
    }

    /**
     * @return the {@link PriorityListener#priority priority}
     */
    public final int getPriority() {
        // Read only by addListener to choose the insert position. Lower values are placed earlier
        // in the list.
        return priority;
    }

    /**
     * Calls {@link TouchListener#onCancel(TouchEvent)} on the {@linkplain #getListener() delegate}.
     * 
     * @param event
     *            {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final boolean onCancel(final TouchEvent event) {
        return (this.listener != null) ? this.listener.onCancel(event) : false;
    }

    /**
     * Calls {@link TouchListener#onDrag(TouchEvent)} on the {@linkplain #getListener() delegate}.
     * 
     * @param event
     *            {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final boolean onDrag(final TouchEvent event) {
        return (this.listener != null) ? this.listener.onDrag(event) : false;
    }

    /**
     * Calls {@link TouchListener#onDown(TouchEvent)} on the {@linkplain #getListener() delegate}.
     * 
     * @param event
     *            {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final boolean onDown(final TouchEvent event) {
        return (this.listener != null) ? this.listener.onDown(event) : false;
    }

    /**
     * Calls {@link TouchListener#onZoom(TouchEvent)} on the {@linkplain #getListener() delegate}.
     * 
     * @param event
     *            {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final boolean onZoom(final TouchEvent event) {
        return (this.listener != null) ? this.listener.onZoom(event) : false;
    }

    /**
     * Calls {@link TouchListener#onSwipe(TouchEvent)} on the {@linkplain #getListener() delegate}.
     * 
     * @param event
     *            {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final boolean onSwipe(final TouchEvent event) {
        return (this.listener != null) ? this.listener.onSwipe(event) : false;
    }

    /**
     * Calls {@link TouchListener#onClick(TouchEvent)} on the {@linkplain #getListener() delegate}.
     * 
     * @param event
     *            {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final boolean onClick(final TouchEvent event) {
        return (this.listener != null) ? this.listener.onClick(event) : false;
    }

    /**
     * Calls {@link TouchListener#onDoubleClick(TouchEvent)} on the {@linkplain #getListener() delegate}.
     * 
     * @param event
     *            {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final boolean onDoubleClick(final TouchEvent event) {
        return (this.listener != null) ? this.listener.onDoubleClick(event) : false;
    }

}
