/*
 * Base node of the UI tree: each component keeps its parent's absolute origin in posX/posY, its
 * own box in bounds relative to that, and an extra offset for drawing and touch. hitTest walks
 * children from last to first and records in hitTarget which subtree took a touch; activate and
 * onTouch then follow that chain down, so hitTest has to run first. handleMessage turns numbered
 * touch, drag, move and removal messages into these callbacks, while state moves between idle 0,
 * pressed 1 and disabled 2. draw paints the component through its renderer, then its children in
 * list order.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.Element;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.touch.TouchEvent;
import cn.zx.android.client.engine.ui.TouchContainer;

public class UiComponent extends Element {

    /**
     * 组件位置
     */
    public int posX, posY;

    /**
     * 旋转偏差量
     */
    private int pivotX, pivotY;

    /**
     * Stays null unless Config.debug is on, when the constructor installs a plain
     * ComponentRenderer; onDraw skips drawing while it is null.
     */
    public ComponentRenderer renderer = null;

    /**
     * Cleared at each hitTest and set to the child that took the touch or to this component;
     * activate and onTouch forward along it.
     */
    public UiComponent hitTarget = null;

    public UiComponent parent3 = null;

    /**
     * Origin is relative to posX/posY and is also the origin passed to children; it must be set
     * before hitTest, setPosition, placeChild or showBounds drawing.
     */
    public Rect2 bounds = null;

    /**
     * Added when renderers compute screen positions and subtracted from touch coordinates before
     * the own-bounds test.
     */
    public int offsetX = 0;

    public int offsetY = 0;

    private UiComponent owner = null;

    /**
     * 组件缩放x y
     */
    private float scaleX = 1F;
    private float scaleY = 1F;

    private int palette = 0;

    /**
     * 状态 A Component is either:
     * <p>
     * 0 idle : can be activated
     * <p>
     * 1 active(pressed) : you get what you just touched
     * <p>
     * 2 disabled : no input, no active elements (for display purpose)
     */
    private int state = 0;

    /**
     * 完成并可交互性
     */
    boolean ready = false;

    /**
     * Played by onTouch on a click; clearClickSound sets it to -1.
     */
    private int clickSoundId = Config.clickSoundId;

    int index = 0;

    public UiComponent() {
        if (Config.debug) {
            // 调试模式
            renderer = new ComponentRenderer(this);
        }

    }

    /**
     * 获取组件状态
     */
    public final int getState() {
        return state;
    }

    /**
     * 设置缩放比例
     */
    public final void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * 设置组件状态
     */
    public final void setState(int state) {
        this.state = state;
    }

    @Override
    public void handleMessage(int type, Object[] args) {
        super.handleMessage(type, args);

        switch (type) {
            // activate runs before onPress, so the state is already 1 when the callback sees the
            // press.
            case 10001:
                activate();// 激活组件状态
                onPress((TouchEvent) args[0]);
                break;

            case 10002:
                activate();// 激活组件状态
                break;

            case 10003:
                // args must hold two Integers; deactivate runs only after the release handler.
                onTouch((Integer) args[0], (Integer) args[1]);
                deactivate();
                break;

                // drag events

            case 10004:
                onDrag((TouchEvent) args[0]);
                break;

            case 10005:
                TouchEvent event = (TouchEvent) args[0];
                TouchContainer t = (TouchContainer) args[1];

                // A component that is not ready does not move; the TouchContainer in args[1] gets
                // message 10001 instead.
                if (ready) {
                    onDrag(event);
                } else {
                    t.handleMessage(10001, null);
                }
                break;

                // Remove the object from its container
            case 10007:
                if (parent != null) {
                    // The component is queued on the parent's pendingRemoval rather than removed
                    // from children during this call.
                    parent.pendingRemoval.add(this);// 添加到移除队列
                }
                break;

            case 10008:
                int deltaX = (Integer) args[0];
                int dstX = (Integer) args[1];

                bounds.origin.x += deltaX;

                boolean reached = false;
                // Snaps when the remaining gap is below one step: origin 90, delta 20, target 100
                // moves to 110, the gap 10 is under 20, so it lands on 100 and message 4 is sent.
                // A delta of 0 never snaps.
                if (Math.abs(bounds.origin.x - dstX) < Math.abs(deltaX)) {
                    bounds.origin.x = dstX;
                    reached = true;
                }

                // update children's bounds
                for (int i = 0; i < children.size(); ++i) {
                    UiComponent child = (UiComponent) children.get(i);
                    child.setPosition(posX + bounds.origin.x, posY + bounds.origin.y);
                }
                if (reached) {
                    // Type 4 has no case in this switch, so only super.handleMessage acts on it.
                    handleMessage(4, null);
                }
                break;

            case 10009:
                Element p = parent;
                int k = p.children.indexOf(this);
                if (k != -1) {
                    // Removes this component and every later sibling, from the end so earlier
                    // indices stay valid; parent must not be null.
                    for (int i = p.children.size() - 1; i >= k; --i) {
                        p.children.remove(i);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 按下时回调
     */
    protected void onPress(TouchEvent event) {
        // user-defined callbacks
    }

    /**
     * 设置点击事件
     */
    public final void setClickListener(Command command) {
        this.getProperties().put("CLICK", command);
    }

    /**
     * 添加子对象并设置其位置。
     */
    public final void placeChild(UiComponent child, int x, int y) {
        addChild(child);
        // The child's origin is replaced after adding, then its absolute position becomes this
        // component's posX/posY plus its bounds origin, which also reaches the child's own
        // children.
        child.bounds.origin = Point.of(x, y);
        child.setPosition(posX + bounds.origin.x, posY + bounds.origin.y);
    }

    @Override
    public void onDraw(GraphicsCanvas g) {
        if (renderer != null) {
            renderer.draw(g);
        }
    }

    /**
     * 处理testHit事件
     *
     * @return true代表被处理
     */
    public boolean hitTest(int touchX, int touchY) {
        hitTarget = null;

        int i;
        // Walks backward because draw paints children in ascending order, so the last child is on
        // top and gets the touch first.
        for (i = children.size() - 1; i >= 0; --i) {
            // process highest priority child
            UiComponent ui = (UiComponent) children.get(i);

            if (ui.hitTest(touchX - bounds.origin.x, touchY - bounds.origin.y)) {
                // The switch tests this component's state, not the child's; any state other than
                // 0, 1 or 2 falls through and the search goes on.
                switch (state) {
                    // active hit: return
                    case 0:
                    case 1:
                        hitTarget = ui;
                        return true;

                    case 2:
                        // discard child, don't traverse others: a disabled component takes no
                        // touch, as for its own bounds below
                        return false;
                }
            }
        }

        if (state != 2 && bounds.contains(touchX - offsetX, touchY - offsetY)) {
            hitTarget = this;
            return true;
        }
        return false;
    }

    /**
     * 设置调色板索引
     */
    public final void setPalette(int palette) {
        this.palette = palette;
    }

    /**
     * 触屏事件[松开]
     */
    public void onTouch(int globalX, int globalY) {
        if (hitTarget != null && hitTarget != this) {
            // Shifts the point into the child's frame, matching the shift hitTest used.
            hitTarget.onTouch(globalX - bounds.origin.x, globalY - bounds.origin.y);
        } else {
            Command cmd = (Command) getProperties().get("CLICK");
            if (cmd != null) {
                // The click sound plays before the command's message goes to its target, with the
                // command's message id as the type.
                AudioManager.getInstance().playSound(clickSoundId);
                Element handler = cmd.getTarget();
                int cmdType = cmd.getMessageId();
                handler.handleMessage(cmdType, cmd.getArgs());
            }
        }
    }

    // Component drag event: moves the component by the drag delta.
    public void onDrag(TouchEvent event) {
        // Only this origin moves; children keep their posX/posY until setPosition runs.
        bounds.origin.x += event.getDeltaX();
        bounds.origin.y += event.getDeltaY();
    }

    @Override
    public final void draw(GraphicsCanvas g) {
        // A hidden component skips its own drawing and all of its children.
        if (isVisible()) {
            onDraw(g);

            if (Config.showBounds) {
                g.setColor(0xFF0000);
                g.drawStrokeRect(bounds.origin.x, bounds.origin.y, bounds.size.width, bounds.size.height);
            }

            // draw sub-components
            for (int i = 0; i < children.size(); ++i) {
                Element ch = (Element) children.get(i);
                ch.draw(g);
            }
        }
    }

    public final boolean isReady() {
        return ready;
    }

    @Override
    public final boolean addChild(Element child) {
        // Other methods cast children to UiComponent; the assert only runs when assertions are
        // enabled.
        assert (child instanceof UiComponent) : "can't add a non-component child";

        return super.addChild(child);
    }

    /**
     * 开启此组件的交互
     */
    public void activate() {
        // Activates down the hitTarget chain first; only an idle component becomes pressed, so a
        // disabled one stays 2.
        if (hitTarget != null && hitTarget != this) {
            hitTarget.activate();
        }
        if (state == 0) {
            state = 1;
        }
    }

    /**
     * 更新组件位置
     */
    public final void setPosition(int parentX, int parentY) {
        this.posX = parentX;
        this.posY = parentY;

        // update children's bounds
        for (int i = 0; i < children.size(); ++i) {
            UiComponent child = (UiComponent) children.get(i);
            child.setPosition(posX + bounds.origin.x, posY + bounds.origin.y);
        }
    }

    /**
     * 取消组件的交互
     */
    public void deactivate() {
        // release all children
        for (int i = 0; i < children.size(); ++i) {
            UiComponent child = (UiComponent) children.get(i);
            // Only direct children are reset here; deeper descendants keep state 1.
            if (child.state == 1) {
                child.state = 0;
            }
        }
        // 重置自己
        if (state == 1) {
            state = 0;
        }
    }

    /**
     * 设置旋转偏差量
     */
    public final void setPivot(int x, int y) {
        this.pivotX = x;
        this.pivotY = y;
    }

    /**
     * 关闭组件的点击音效
     */
    public final void clearClickSound() {
        this.clickSoundId = -1;
    }

    @Override
    public void onUpdate() {
        // Handles only the first queued event per update and does not remove it here. The
        // Command's messageId is used as the message type.
        if (this.getEvents().size() != 0) {
            Command event = (Command) this.getEvents().get(0);
            int type = event.getMessageId();

            handleMessage(type, event.getArgs());
        }
    }

    /**
     * 获取组件的点击监听
     */
    public final Command getClickListener() {
        return (Command) getProperties().get("CLICK");
    }

    /**
     * 返回X缩放比例
     */
    public final float getScaleX() {
        return scaleX;
    }

    /**
     * 返回Y缩放比例
     */
    public final float getScaleY() {
        return scaleY;
    }

    /**
     * 返回组件的调色板索引
     */
    public final int getPalette() {
        return palette;
    }

    /**
     * 返回偏移x量
     */
    public final int getPivotX() {
        return pivotX;
    }

    public final int getPivotY() {
        return pivotY;
    }
}
