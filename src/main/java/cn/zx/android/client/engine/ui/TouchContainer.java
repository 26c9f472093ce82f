package cn.zx.android.client.engine.ui;

import cn.zx.android.client.engine.Element;
import cn.zx.android.client.engine.GameSurface;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.touch.TouchDispatcher;
import cn.zx.android.client.engine.touch.TouchEvent;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.geom.Size;
import cn.zx.android.client.engine.ui2.PopupPanel;
import cn.zx.android.client.engine.ui2.UiComponent;

/**
 * A touch-aware container whose children are UiComponents.
 */
public class TouchContainer extends TouchComponent{

    public Rect2 bounds = null;
    public UiComponent candidate = null;
    public UiComponent focused = null;
    protected boolean running = true;

    /**
     * Initializes the containers bounds from the engine's default width and height.
     */
    public TouchContainer() {
        // Reads the screen size from GameThread.getInstance(), so the engine must be initialised
        // before construction.
        this(GameThread.getInstance().screenSize.width, GameThread.getInstance().screenSize.height);
    }

    /**
     * Initializes the containers bounds.
     * @param width The width.
     * @param height The height.
     */
    private TouchContainer(final int width, final int height) {
        this.bounds = Rect2.of(0, 0, width, height);
    }

    /*
     * Finds the topmost child under the point, relative to this container's origin.
     */
    private boolean hitTest(final int x, final int y) {
        // Cleared first so a miss never leaves a child from an earlier test.
        this.candidate = null;
        // The last child is checked first because draw paints children in index order, so the
        // topmost child wins.
        for (int i = this.children.size() - 1; i >= 0; i--) {
            UiComponent c = (UiComponent) this.children.get(i);
            // Touch coordinates are shifted by this container's origin before the child test.
            if (c.hitTest(x - this.bounds.origin.x, y - this.bounds.origin.y)) {
                this.candidate = c;
                return true;
            }
        }
        return false;
    }
    
    public void activate() {
		this.register();
		this.setTouchable(true);
		this.running = true;
	}
    
    @Override
    public void handleMessage(final int action, final Object[] args) {
		super.handleMessage(action, args);
		switch (action) {
		case 10001:
			// Requires a focused child; 10001 ends focus by deactivating it.
			this.focused.deactivate();
			this.focused = null;
			break;
		case 10002:
			this.close();
			break;
		case 10003:
			// Centred on screen: e.g. a width of 480 and a panel width of 300 place it at x 90.
			PopupPanel panel = new PopupPanel();
			this.placeAt(panel,
					(GameThread.getInstance().graphics.getWidth() - panel.bounds.size.width) / 2,
					(GameThread.getInstance().graphics.getHeight() - panel.bounds.size.height) / 2);
			break;
		default:
			break;
		}
	}
    
    /**
     * Main loop which updates and draws this container and presents the
     * surface while the container is running.
     * @param surface The surface to draw on.
     */
    public final void runLoop(final GameSurface surface) {
                // Blocks the calling thread until close sets running to false.
                while (running) {
                        GameThread.getInstance().processTouchEvents();
                        this.update();
                        this.draw(surface.graphics);
                        surface.present();
                }
        }

    /**
     * Adds and places a component using the global space (full screen bounds).
     *
     * @param child The component to be placed.
     * @param x Absolute x position.
     * @param y Absolute y position.
     */
    public final void placeAt(final UiComponent child, final int x, final int y) {
        // Added before positioning; the child's existing size is kept.
        this.addChild(child);
        child.bounds.origin = Point.of(x, y);
        child.setPosition(0,0);
    }

    /**
     * Adds a component with specific absolute position and size.
     *
     * @param child The component to be placed.
     * @param x Absolute x position.
     * @param y Absolute y position.
     * @param width The width, or -1 to keep the component's width.
     * @param height The height, or -1 to keep the component's height.
     */
    public final void placeWithSize(final UiComponent child, final int x, final int y, final int width, final int height) {
        // -1 keeps the child's current dimension; these are read before the child's bounds are
        // replaced.
        final int w = width == -1 ? child.bounds.size.width : width;
        final int h = height == -1 ? child.bounds.size.height : height;
        this.addChild(child);
        child.bounds = Rect2.of(Point.of(x, y), Size.of(w, h));
        child.setPosition(0, 0);
    }

    @Override
    public boolean onRelease(TouchEvent event) {
        // A slow release is handled like a click.
        return onClick( event );
    }

    public void close() {
        TouchDispatcher.getInstance().removeListener(this);
        setTouchable(false);
        // Ends runLoop after its current pass.
        running = false;
        if(parent != null) {
            // Queued on the parent rather than removed immediately.
            parent.pendingRemoval.add(this);
        }
    }

    @Override
    public final void draw(final GraphicsCanvas gc) {
        if (isVisible()) {
            // Background first, then children in index order so later children paint on top.
            this.onDraw(gc);

            for (int i = 0; i < children.size(); i++) {
                Element element = (Element) children.get(i);
                element.draw(gc);
            }
        }
    }

    @Override
    public boolean onCancel(TouchEvent event) {
        final int x = event.getX();
        final int y = event.getY();

        boolean consumed = false;

        // A cancel over the focused child drops focus through message 10001.
        if (this.focused != null && this.focused.hitTest(x, y)) {
            this.handleMessage(10001, null);
            consumed = true;
        }

        return consumed;
    }

    @Override
    public final boolean addChild(final Element e) {
        //不是UiComponent不添加
            assert e instanceof UiComponent : "can't add a non-component child";
        // The check runs only when assertions are enabled; hitTest casts every child to
        // UiComponent.
        return super.addChild(e);
    }

    @Override
    public boolean onDrag(TouchEvent event) {
        // Consumed unless no child is focused and none is hit.
        boolean consumed = true;
        final int x = event.getX();
        final int y = event.getY();

        if (this.focused != null) {
            if (!this.focused.hitTest(x, y)) {
                // A drag outside the focused child sends 10005 with the event and this
                // container.
                this.focused.handleMessage(10005, new Object[]{event, this});
            } else {
                // A drag over the focused child re-tests all children; a hit moves focus and
                // sends 10002.
                if (this.hitTest(x, y)) {
                    this.focused = this.candidate;
                    this.candidate = null;
                    if (this.focused != null) {
                        this.focused.handleMessage(10002, new Object[]{event});
                    }
                } else if (this.focused.isReady()) {
                    // Otherwise 10004 goes to the focused child only if it reports ready.
                    this.focused.handleMessage(10004, new Object[]{event});
                }
            }
        } else {
            if (this.hitTest(x, y)) {
                this.focused = this.candidate;
                this.candidate = null;
                if (this.focused != null) {
                    this.focused.handleMessage(10002, new Object[]{event});
                }
            } else {
                consumed = false;
            }
        }

        return consumed;
    }
    
    @Override
    public boolean onDown(TouchEvent event) {
        boolean consumed = true;
        // A press on a child focuses it and sends 10001; a miss leaves focus unchanged and is not
        // consumed.
        if (this.hitTest(event.getX(), event.getY())) {
            this.focused = this.candidate;
            this.candidate = null;
            if (this.focused != null) {
                this.focused.handleMessage(10001, new Object[]{event});
            }
        } else {
            consumed = false;
        }

        return consumed;
    }
    
    @Override
    public final boolean onZoom(TouchEvent event) {
        // A zoom is handled like a drag.
        return onDrag( event );
    }

    @Override
    public boolean onSwipe(TouchEvent event) {
        // Consumed with no other effect.
        return true;
    }

    @Override
    public boolean onClick(TouchEvent event) {
        boolean consumed = true;
        int x = event.getX();
        int y = event.getY();

        if (focused != null && focused.hitTest(x, y)) {
            // Coordinates are passed boxed as Integers; focus is then cleared.
            focused.handleMessage( 10003, new Object[] {
                Integer.valueOf(x), Integer.valueOf(y)
            });

            focused = null;
        } else {
            consumed = false;
        }

        return consumed;
    }

    @Override
    public final boolean onDoubleClick(TouchEvent event) {
        GameUtils.logDebug("touch is DoubleClicked");
        return true;
    }
    
    @Override
    public final boolean addChildAt(final Element e, final int index) {
        assert e instanceof UiComponent : "can't add a non-component child";
        // Same assertion as addChild, active only with assertions enabled.
        return super.addChildAt(e, index);
    }




}
