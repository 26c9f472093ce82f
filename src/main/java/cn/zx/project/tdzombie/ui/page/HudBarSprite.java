/*
 * Background bar renderer for GameHudPage: a SpriteFrameRenderer with height 64 and the caller's
 * width and horizontal pivot, which GameHudPage sets to the screen width and half of it.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;

public final class HudBarSprite extends SpriteFrameRenderer {
   final GameHudPage owner;

   public HudBarSprite(GameHudPage owner, UiComponent component, String imageKey, int width, int pivotX) {
      super(component, imageKey, width, 64, pivotX, 0, 0);
      this.owner = owner;
   }

   /**
    * Delegates only, so drawing is the same as SpriteFrameRenderer.
    */
   public final void drawIdle(GraphicsCanvas g, UiComponent comp) {
      super.drawIdle(g, comp);
   }
}
