/*
 * Base renderer that a UiComponent calls to draw itself; draw reads the state of the owner given
 * at construction and passes that owner to the matching method. By default only drawIdle paints
 * anything, a filled rectangle in color over the owner's bounds when Config.debug is on, and the
 * pressed and disabled paths fall back to it, so a subclass overriding only drawIdle covers all
 * three states.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.Element;
import cn.zx.android.client.engine.GraphicsCanvas;

/**
 * Chooses a draw method from the owner's state: 0 uses idle, 1 pressed, 2 disabled. State 3 and
 * any other value draw nothing.
 */
public class ComponentRenderer extends Element {

    /**
     * 颜色
     */
    public int color = 0xFF0000;

    public UiComponent owner;

    public ComponentRenderer(UiComponent target) {
        this.owner = target;
    }

    /**
     * 常态绘制
     */
    public void drawIdle(GraphicsCanvas g, UiComponent target) {
        if (Config.debug) {
            g.setColor(color);
            // Uses the same screen position as the other renderers: posX plus offsetX plus the
            // bounds origin.
            g.drawFillRect(target.posX + target.offsetX + target.bounds.origin.x,
                    target.posY + target.offsetY + target.bounds.origin.y,
                    target.bounds.size.width, target.bounds.size.height
            );
        }
    }

    /**
     * 重写绘制
     */
    @Override
    public void draw(GraphicsCanvas g) {
        int state = owner.getState();
        switch (state) {
            case 0: // idle
                drawIdle(g, owner);
                break;
            case 1: // active
                drawPressed(g, owner);
                break;
            case 2: // disabled
                drawDisabled(g, owner);
                break;
            case 3:
                break;
        }
    }

    /**
     * 按下状态绘制
     */
    public void drawPressed(GraphicsCanvas g, UiComponent target) {
        drawIdle(g, target);
    }

    /**
     * 禁用状态绘制
     */
    public void drawDisabled(GraphicsCanvas g, UiComponent target) {
        drawIdle(g, target);
    }
}
