/*
 * Draws a clipped region of an image scaled by a progress value. As progress goes from 0 to 1, the
 * image slides from a target offset to the component position. Nothing appears until setProgress
 * runs, because the destination rectangle starts empty. setClip swaps the source region and
 * suppresses exactly one draw.
 */
package cn.zx.project.tdzombie.ui.widget;

import android.graphics.Rect;
import android.graphics.RectF;

import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui2.ImageRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;

/**
 * 一个可以缩放的 图像渲染器组件 .
 *
 *
 */
public final class ScaledSprite extends ImageRenderer {

    /**
     * 绘制时的目标矩形, 由 setProgress 按比例计算.
     */
    private RectF bounds = new RectF();

    /**
     * 缩放偏移
     */
    private int offsetX;
    private int offsetY;

    /**
     * 缩放比例
     */
    private float scale = 1;

    /**
     * 用于绘制的图像部分的矩形 (用于绘制的源图像)
     */
    private Rect clipRect = null;

    private int targetX;
    private int targetY;

    private boolean skipNextDraw = false;

    public ScaledSprite(UiComponent pnt, ImageElement img,
            int targetX, int targetY, int clipX, int clipY, int width, int height) {
        super(pnt, img);

        this.clipRect = new Rect(clipX, clipY, clipX + width,
                clipY + height);
        this.targetX = targetX;
        this.targetY = targetY;
        this.offsetX = 0;
        this.offsetY = 0;
        this.scale = 1;
    }

    /**
     * The offset is target * (1 - m) and the size is clip size * m. For example, target (100, 40),
     * a 60x20 clip and m 0.5 give offset (50, 20) and a 30x10 rectangle; m 1 gives no offset and
     * full size.
     */
    public final void setProgress(float multiplier) {
        this.offsetX = (int) (this.targetX * (1.0F - multiplier));
        this.offsetY = (int) (this.targetY * (1.0F - multiplier));
        this.bounds = new RectF(0.0F, 0.0F,
                (this.clipRect.right - this.clipRect.left) * multiplier,
                (this.clipRect.bottom - this.clipRect.top) * multiplier);
        this.scale = multiplier;
    }

    public final void setClip(int clipX, int clipY, int width, int height, int targetX, int targetY) {
        this.clipRect.left = clipX;
        this.clipRect.top = clipY;
        this.clipRect.right = clipX + width;
        this.clipRect.bottom = clipY + height;

        this.targetX = targetX;
        this.targetY = targetY;
        // Bounds and offsets are not recomputed here, so after the one skipped draw, later draws
        // keep the old clip's size until setProgress runs again.
        this.skipNextDraw = true;
    }

    @Override
    public final void drawIdle(GraphicsCanvas gc, UiComponent c) {
        Rect2 rect = c.bounds;
        int x = c.posX + rect.origin.x;
        int y = c.posY + rect.origin.y;

        if (!this.skipNextDraw) {
            gc.drawImageRect(image, clipRect, bounds,
                    x + c.offsetX + this.offsetX, y + c.offsetY + this.offsetY);
            return;
        }

        // The flag is cleared after a single skip, so only the first drawIdle after setClip draws
        // nothing.
        this.skipNextDraw = false;
    }

}// end of ScaledSprite
