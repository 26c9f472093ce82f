/*
 * Builds a 400x200 popup from three children: a background panel with no renderer, a close button
 * centred at two thirds of the height, and a top-right button with no renderer. Both buttons send
 * the same command, 10007, to this panel. onDraw paints nothing itself.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.geom.Rect2;

public final class PopupPanel extends UiComponent {

    /**
     * 面板
     */
    BasePanel background = null;

    /**
     * 关闭按钮
     */
    Panel closeButton = null;

    /**
     * 右上角按钮
     */
    Panel nextButton = null;

    /**
     * Fixed 400x200 panel. The background's renderer is cleared so the debug renderer does not
     * fill it.
     */
    public PopupPanel() {
        // popup panel size
        bounds = Rect2.of(0, 0, 400, 200);

        // add popup panel background
        background = new BasePanel(400, 200);
        background.renderer = null;
        placeChild(background, 0, 0);

        // create action
        Command onClick = Command.create(this, 10007, null);

        // close button
        closeButton = new Panel();
        // ButtonRenderer sets the button's bounds, so it must come before the centering math.
        // Example: width w, height h gives x = 200 - w/2, y = 133 - h/2.
        closeButton.renderer = new ButtonRenderer(closeButton);
        closeButton.getProperties().put("CLICK", onClick);
        placeChild(closeButton, (bounds.size.width / 2) - (closeButton.bounds.size.width / 2), (bounds.size.height * 2) / 3 - (closeButton.bounds.size.height / 2));

        // top-right button
        nextButton = new Panel();
        nextButton.renderer = null;
        nextButton.getProperties().put("CLICK", onClick);
        // The button sits flush with the right edge: a width w gives x = 400 - w at y 0. No
        // renderer sets its bounds here, so they are whatever Panel starts with.
        placeChild(nextButton, bounds.size.width - nextButton.bounds.size.width, 0);
    }

    // no visuals
    @Override
    public final void onDraw(GraphicsCanvas g) {
    }
}
