/*
 * Draws one image at the owner's screen position with the owner's pivot and scale, no transform
 * and no paint, and uses that same drawing for every state. Construction sets the owner's bounds
 * width and height to the image size; the name constructor first loads the image through the game
 * thread's image factory.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;

public class ImageRenderer extends ComponentRenderer {
    public ImageElement image = null;

    String imageName = null;

    public ImageRenderer(UiComponent owner, ImageElement image) {
        super(owner);
        this.image = image;

        imageName = image.getPath();

        // Only the size changes, so owner.bounds must already exist; its origin is kept.
        owner.bounds.size.width = this.image.getWidth();
        owner.bounds.size.height = this.image.getHeight();
    }

    public ImageRenderer(UiComponent owner, String name) {
        this(owner, (ImageElement) GameThread.getInstance().imageFactory.getResource(name));
    }

    @Override
    public void drawIdle(GraphicsCanvas g, UiComponent owner) {
        final int x = owner.posX + owner.bounds.origin.x + owner.offsetX;
        final int y = owner.posY + owner.bounds.origin.y + owner.offsetY;

        // draw image
        final int anchor = 20; // top-left anchor
        GraphicsCanvas.drawImageTransformed(g.getCanvas(), image, 0, 0, image.getWidth(), image.getHeight()/* frame clip */, 0, x, y, anchor, null, owner.getPivotX(), owner.getPivotY(), owner.getScaleX(), owner.getScaleY());
    }

    @Override
    public final void drawPressed(GraphicsCanvas g, UiComponent owner) {
        drawIdle(g, owner);
    }

    @Override
    public final void drawDisabled(GraphicsCanvas g, UiComponent owner) {
        drawIdle(g, owner);
    }
}
