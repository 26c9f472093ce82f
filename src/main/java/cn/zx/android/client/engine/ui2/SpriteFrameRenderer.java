/*
 * Draws one fixed frame of a Sprite for a UI component in every state. It draws at the owner's
 * position plus an offset, using the owner's palette and X and Y scales. The string constructor
 * takes the Sprite from the shared sprite cache, so renderers that name the same path share one
 * Sprite.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.geom.Rect2;

/**
 * Draws one sprite frame at the owner position plus offset. It looks the same in every state.
 */
public class SpriteFrameRenderer extends ComponentRenderer {

    // 图形
    public Sprite image = null;

    // 偏转量
    public int offsetX = 0;
    public int offsetY = 0;

    // 帧索引
    public int frame = 0;
    /**
     * Both frame and frameIndex are passed to drawScaled. The constructors always start frameIndex
     * at 0; only frame comes from the caller.
     */
    public int frameIndex = 0;

    protected boolean flipped = false;

    protected boolean mirrored = false;

    /**
     * Replaces the owner's bounds with width x height at (0,0).
     */
    public SpriteFrameRenderer(UiComponent owner, Sprite image, int width, int height, int x, int y, int frame) {
        super(owner);
        this.image = image;
        owner.bounds = Rect2.of(0, 0, width, height);
        this.offsetX = x;
        this.offsetY = y;
        this.frame = frame;
        this.frameIndex = 0;
    }

    public SpriteFrameRenderer(UiComponent owner, String path, int width, int height, int x, int y, int frame) {
        // The cast throws ClassCastException if the cached object for path is not a Sprite.
        this(owner, (Sprite) GameThread.getInstance().spriteFactory.getResource(path), width, height, x, y, frame);
    }

    @Override
    public void drawIdle(GraphicsCanvas g, UiComponent owner) {
        // The palette and both scales are read from the owner on every call. A null image draws
        // nothing.
        if (image != null) {
            // Example: posX 50, owner offsetX 0, bounds origin x 0 and offsetX 176 draw the sprite
            // at x 226.
            image.drawScaled(g.getCanvas(), owner.posX + owner.offsetX + owner.bounds.origin.x + offsetX,
                    owner.posY + owner.offsetY + owner.bounds.origin.y + offsetY,
                    frame, frameIndex, owner.getPalette(), owner.getScaleX(), owner.getScaleY());
        }
    }

    /**
     * These are final, so the pressed and disabled states cannot draw differently from idle.
     */
    @Override
    public final void drawPressed(GraphicsCanvas g, UiComponent owner) {
        drawIdle(g, owner);
    }

    @Override
    public final void drawDisabled(GraphicsCanvas g, UiComponent owner) {
        drawIdle(g, owner);
    }
}
