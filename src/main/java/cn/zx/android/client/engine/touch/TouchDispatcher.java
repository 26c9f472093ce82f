package cn.zx.android.client.engine.touch;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Touch events dispatcher.
 */
public class TouchDispatcher {

    /**
     * Created lazily in getInstance.
     */
    private static TouchDispatcher instance;

    /**
     * A boolean indicating whether this {@code TouchDispatcher} is enabled. Likewise, this indicates whether touch
     * events are dispatched or not.
     */
    private boolean enabled = true;

    /**
     * This list holds all {@code PriorityListener}s of this {@code TouchDispatcher}. The list
     * is kept ordered by their priority.
     */
    private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    protected TouchDispatcher() {
    }

    /**
     * @return the singleton instance of {@code TouchDispatcher}
     */
    public static TouchDispatcher getInstance() {
        // Locks on the class, so concurrent first calls create only one instance.
        synchronized (TouchDispatcher.class) {
            if (instance == null) {
                instance = new TouchDispatcher();
            }
            return instance;
        }
    }

    /**
     * Notifies all {@linkplain PriorityListener listeners} as long as they return
     * {@code false} when calling {@link PriorityListener#onDown(TouchEvent)} with {@code event}.
     * 
     * @param event
     *            the touch event
     */
    public final void dispatchDown(final TouchEvent event) {
        // When disabled, the event is dropped without notifying any listener.
        if (!this.enabled) {
            return;
        }
        // Iterates a snapshot of the list. Listeners added or removed during dispatch do not
        // change the current pass, and no ConcurrentModificationException is thrown. Lower indices
        // are notified first.
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
            PriorityListener listener = (PriorityListener)iterator.next();
            if (listener.onDown(event)) {
                return;
            }
        }
    }

    /**
     * Adds a {@code TouchListener} to the {@link #listeners list of listeners}.
     * 
     * @param touchListener
     *            the {@code TouchListener} to add
     */
    public final void addListener(final TouchListener touchListener) {
        // Listeners are compared by identity, so the same object can be added only once. A second
        // add throws before the list is changed.
        PriorityListener priorityListener = new PriorityListener(touchListener);
        int index = 0;
        // Check for existing listener delegate and its correct index in the list.
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
            PriorityListener existingListener = (PriorityListener)iterator.next();
            // Only strictly lower priorities move the index forward, so a new listener goes ahead
            // of those with equal priority. PriorityListener always reports 0, so every new
            // listener is inserted at index 0 and the newest one is notified first.
            if (existingListener.getPriority() < priorityListener.getPriority()) {
                ++index;
            }
            if (existingListener.getListener() == priorityListener.getListener()) {
                throw new RuntimeException("Delegate already added to touch dispatcher.");
            }
        }
        // Add the listener on the position the priority reports.
        this.listeners.add(index, priorityListener);
    }

    /**
     * Notifies all {@linkplain PriorityListener listeners} as long as they return
     * {@code false} when calling {@link PriorityListener#onDrag(TouchEvent)} with {@code event}.
     * 
     * @param event
     *            the touch event
     */
    public final void dispatchDrag(final TouchEvent event) {
        if (!this.enabled) {
            return;
        }
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
            PriorityListener listener = (PriorityListener)iterator.next();
            if (listener.onDrag(event)) {
                return;
            }
        }
    }

    /**
     * Removes a {@code TouchListener} from the {@link #listeners list of listeners}. {@code touchListener} may be
     * {@code null}, in which case the call of this method is ignored.
     * 
     * @param touchListener
     *            the {@code TouchListener} to be removed from the list of listeners
     */
    public final void removeListener(final TouchListener touchListener) {
        if (touchListener == null) {
            return;
        }
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
            PriorityListener priorityListener = (PriorityListener)iterator.next();
            // Matches by identity. At most one entry can match, because addListener rejects
            // duplicates. A listener that is not in the list is ignored.
            if (priorityListener.getListener() == touchListener) {
                // Removing here does not disturb this iterator, which reads a snapshot.
                this.listeners.remove(priorityListener);
                break;
            }
        }
    }

    /**
     * Notifies all {@linkplain PriorityListener listeners} as long as they return
     * {@code false} when calling {@link PriorityListener#onRelease(TouchEvent)} with {@code event}.
     * 
     * @param event
     *            the touch event
     */
    public final void dispatchRelease(final TouchEvent event) {
        // There is no capture. The listener that consumed the down event gets no preference, and
        // every dispatch starts again from the first listener.
        if (!this.enabled) {
            return;
        }
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
            PriorityListener listener = (PriorityListener)iterator.next();
            if (listener.onRelease(event)) {
                return;
            }
        }
    }

    /**
     * Notifies all {@linkplain PriorityListener listeners} as long as they return
     * {@code false} when calling {@link PriorityListener#onCancel(TouchEvent)} with {@code event}.
     * 
     * @param event
     *            the touch event
     */
    public final void dispatchCancel(final TouchEvent event) {
        if (!this.enabled) {
            return;
        }
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
            PriorityListener listener = (PriorityListener)iterator.next();
            if (listener.onCancel(event)) {
                return;
            }
        }
    }


    /**
     * Notifies all {@linkplain PriorityListener listeners} as long as they return
     * {@code false} when calling {@link PriorityListener#onZoom(TouchEvent)} with {@code event}.
     * 
     * @param event
     *            the touch event
     */
    public final void dispatchZoom(final TouchEvent event) {
        if (!this.enabled) {
            return;
        }
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
            PriorityListener listener = (PriorityListener)iterator.next();
            if (listener.onZoom(event)) {
                return;
            }
        }
    }

    /**
     * Notifies all {@linkplain PriorityListener listeners} as long as they return
     * {@code false} when calling {@link PriorityListener#onSwipe(TouchEvent)} with {@code event}.
     * 
     * @param event
     *            the touch event
     */
    public final void dispatchSwipe(final TouchEvent event) {
        if (!this.enabled) {
            return;
        }
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
            PriorityListener listener = (PriorityListener)iterator.next();
            if (listener.onSwipe(event)) {
                return;
            }
        }
    }

    /**
     * Notifies all {@linkplain PriorityListener listeners} as long as they return
     * {@code false} when calling {@link PriorityListener#onClick(TouchEvent)} with {@code event}.
     * 
     * @param event
     *            the touch event
     */
    public final void dispatchClick(final TouchEvent event) {
        if (!this.enabled) {
            return;
        }
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
            PriorityListener listener = (PriorityListener)iterator.next();
            if (listener.onClick(event)) {
                return;
            }
        }
    }

    /**
     * Notifies all {@linkplain PriorityListener listeners} as long as they return
     * {@code false} when calling {@link PriorityListener#onDoubleClick(TouchEvent)} with {@code event}.
     * 
     * @param event
     *            the touch event
     */
    public final void dispatchDoubleClick(final TouchEvent event) {
        if (!this.enabled) {
            return;
        }
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
            PriorityListener listener = (PriorityListener)iterator.next();
            if (listener.onDoubleClick(event)) {
                return;
            }
        }
    }

}
