/*
 * Gives a UI component a looping sprite animation. The constructor wraps a Sprite in a new Actor
 * and sizes the owner. Each drawIdle call then scales the Actor, draws it and advances it one
 * frame. The string constructor takes the Sprite from the game's shared sprite cache.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.Actor;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.geom.Rect2;

/**
 * Draws a looping Actor animation at the owner's screen position plus this renderer's own offset.
 */
public class SpriteAnimationRenderer extends ComponentRenderer {
    // 精灵动画
    public Actor sprite = null;

    // 偏转量
    public int offsetX = 0;
    /**
     * The offset is added after the owner's position, offset and bounds origin. With posX 100,
     * offsetX 10 and the other terms 0, the sprite is drawn at x 110.
     */
    public int offsetY = 0;

    /**
     * Replaces the owner's bounds with width x height at (0,0). Both animation indices start at
     * the same frame.
     */
    public SpriteAnimationRenderer(UiComponent owner, Sprite sprite, int width, int height, int offsetX, int offsetY, int frame) {
        super(owner);
        // create a sprite
        this.sprite = new Actor();
        this.sprite.sprite = sprite;

        // initialize sprite size
        owner.bounds = Rect2.of(0, 0, width, height);

        // set sprite's offset
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        // initialize animation
        this.sprite.animIndex = frame; // use same frame
        this.sprite.prevAnimIndex = frame;
        this.sprite.loopAnimation = true; // loop
    }

    /**
     * The loaded object is cast to Sprite, so the name must refer to a sprite resource.
     */
    public SpriteAnimationRenderer(UiComponent owner, String name, int width, int height, int x, int y, int frame) {
        // load sprite from a sprite animation file
        this(owner, (Sprite) GameThread.getInstance().spriteFactory.getResource(name), width, height, x, y, frame);
    }

    @Override
    public void drawIdle(GraphicsCanvas g, UiComponent owner) {
        // Draws nothing until a sprite is set. The frame advances once per draw call, so the
        // animation speed follows the draw rate.
        if (sprite != null && sprite.sprite != null) {
            // set sprite zoom factor by owner's scale
            sprite.setScale(owner.getScaleX());
            // draw current frame and advance animation
            sprite.drawAt(g, owner.posX + owner.offsetX + owner.bounds.origin.x + offsetX, owner.posY + owner.offsetY + owner.bounds.origin.y + offsetY);
            // The frame advances after drawing, so the frame given to the constructor is the first
            // one shown.
            sprite.advanceFrame();
        }
    }
}
