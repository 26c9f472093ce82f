/*
 * Draws a UI component as one image rendered four times at the same point. Each pass gets its own
 * pair of integer draw arguments, and all four share the component's pivot and scale. The
 * constructor sizes the component bounds from the image, and drawIdle reads those bounds back to
 * place it. Pressed and disabled states render exactly as idle.
 */
package cn.zx.project.tdzombie.ui.widget;

import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * 以同一图像绘制四次的边框 组件渲染对象
 */
public final class GlowFrame extends ComponentRenderer {

    /**
     * Set once by the constructor and read by every draw pass and by the bounds setup, so a null
     * image throws a NullPointerException at the first getWidth call.
     */
    ImageElement image = null;

    public GlowFrame(UiComponent c, ImageElement img) {
        super(c);

        image = img;
        // The bounds are twice the image size and their origin is minus one image size, so the box
        // is centred on posX/posY. For example, a 50x30 image at posX 100 with offsetX 0 gives a
        // draw x of 100 - 50 = 50.
        c.bounds = Rect2.of(
                -image.getWidth(), -image.getHeight(),
                image.getWidth() * 2, image.getHeight() * 2);
    }

    public GlowFrame(UiComponent c, String imgKey) {
        // Resolves the key through the game's image factory and casts the result, then defers all
        // sizing to the constructor above.
        this(c, (ImageElement) ZombieGame.getInstance().imageFactory.getResource(imgKey));
    }

    @Override
    public final void drawIdle(GraphicsCanvas gc, UiComponent c) {
        int x = c.posX + c.bounds.origin.x + c.offsetX;
        int y = c.posY + c.bounds.origin.y + c.offsetY;

        // 以不同的变换与锚点将同一图像绘制四次.
        GraphicsCanvas.drawImageTransformed(
                gc.getCanvas(), image,
                0, 0, image.getWidth(), image.getHeight(),
                0, x, y, 40, null,
                c.getPivotX(), c.getPivotY(),
                c.getScaleX(), c.getScaleY());
        GraphicsCanvas.drawImageTransformed(
                gc.getCanvas(), image,
                0, 0, image.getWidth(), image.getHeight(),
                2, x, y, 36, null,
                c.getPivotX(), c.getPivotY(),
                c.getScaleX(), c.getScaleY());
        GraphicsCanvas.drawImageTransformed(
                gc.getCanvas(), image,
                0, 0, image.getWidth(), image.getHeight(),
                1, x, y, 24, null,
                c.getPivotX(), c.getPivotY(),
                c.getScaleX(), c.getScaleY());
        GraphicsCanvas.drawImageTransformed(
                gc.getCanvas(), image,
                0, 0, image.getWidth(), image.getHeight(),
                3, x, y, 20, null,
                c.getPivotX(), c.getPivotY(),
                c.getScaleX(), c.getScaleY());
    }

    @Override
    public final void drawPressed(GraphicsCanvas gc, UiComponent c) {
        drawIdle(gc, c);
    }

    @Override
    public final void drawDisabled(GraphicsCanvas gc, UiComponent c) {
        drawIdle(gc, c);
    }

}
