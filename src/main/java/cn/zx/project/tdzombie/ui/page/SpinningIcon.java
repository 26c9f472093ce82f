/*
 * Renders the spinner shown on WinPage. The constructor loads three bitmaps and makes the parent's
 * bounds twice the ring image's size. Each drawIdle call works out the parent's on-screen centre
 * and draws the four ring copies there, followed by the hub. The hub is rotated by an angle that
 * the renderer keeps between calls, and the half-price image is drawn last, so it ends up on top.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * Draws the ring image four times with different transform codes, then a rotating hub and the half-price image,
 * all centred on the parent.
 */
final class SpinningIcon extends ComponentRenderer {
    final WinPage owner;
    ImageElement ringImage = null;
    ImageElement hubImage = null;
    ImageElement halfPriceImage = null;
    /**
     * Keeps the hub's rotation angle from one drawIdle call to the next, in degrees from 0 to 345.
     */
    int angle = 0;

    public SpinningIcon(WinPage owner, UiComponent parent) {
        super(parent);
        this.owner = owner;
        this.ringImage = ZombieGame.getBitmapAt(73);
        this.hubImage = ZombieGame.getBitmapAt(76);
        this.halfPriceImage = ZombieGame.getBitmapAt(24);
        // Replaces any bounds the parent had. A 60x50 ring gives bounds of 120x100 at origin (0,
        // 0).
        parent.bounds = Rect2.of(0, 0, this.ringImage.getWidth() * 2, this.ringImage.getHeight() * 2);
        this.angle = 0;
    }

    @Override
    public final void drawIdle(GraphicsCanvas canvas, UiComponent parent) {
        // Adds the position, the offset and the bounds origin before the half-width. Position 100,
        // offset 0, origin 0 and width 120 give a centre x of 160.
        int centerX = parent.posX + parent.offsetX + parent.bounds.origin.x + (parent.bounds.size.width / 2);
        int centerY = parent.posY + parent.offsetY + parent.bounds.origin.y + (parent.bounds.size.height / 2);
        // The four ring calls share the source rectangle, the centre and the parent's pivot and
        // scale, and differ only in the transform code and the anchor value.
        GraphicsCanvas.drawImageTransformed(canvas.getCanvas(), this.ringImage, 0, 0, this.ringImage.getWidth(), this.ringImage.getHeight(), 0, centerX, centerY, 40, null, parent.getPivotX(), parent.getPivotY(), parent.getScaleX(), parent.getScaleY());
        GraphicsCanvas.drawImageTransformed(canvas.getCanvas(), this.ringImage, 0, 0, this.ringImage.getWidth(), this.ringImage.getHeight(), 2, centerX, centerY, 36, null, parent.getPivotX(), parent.getPivotY(), parent.getScaleX(), parent.getScaleY());
        GraphicsCanvas.drawImageTransformed(canvas.getCanvas(), this.ringImage, 0, 0, this.ringImage.getWidth(), this.ringImage.getHeight(), 1, centerX, centerY, 24, null, parent.getPivotX(), parent.getPivotY(), parent.getScaleX(), parent.getScaleY());
        GraphicsCanvas.drawImageTransformed(canvas.getCanvas(), this.ringImage, 0, 0, this.ringImage.getWidth(), this.ringImage.getHeight(), 3, centerX, centerY, 20, null, parent.getPivotX(), parent.getPivotY(), parent.getScaleX(), parent.getScaleY());
        // Advance the hub rotation by 15 degrees per frame.
        this.angle += 15;
        // Wraps back to 0 after 24 calls, since 24 * 15 = 360.
        this.angle %= 360;
        // The hub is rotated about its own centre, and its top-left is moved back by half its
        // size, so the hub's centre stays on the parent's centre.
        GraphicsCanvas.drawRotatedImage(canvas.getCanvas(), this.hubImage, this.hubImage.getWidth() / 2, this.hubImage.getHeight() / 2, this.angle, centerX - (this.hubImage.getWidth() / 2), centerY - (this.hubImage.getHeight() / 2));
        canvas.drawImage(this.halfPriceImage, centerX, centerY, 3);
    }
}
