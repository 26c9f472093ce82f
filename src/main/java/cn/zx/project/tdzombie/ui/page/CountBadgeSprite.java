package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.ui2.SpriteAnimationRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * Rush card count drawn over the badge sprite. The digit indices are rebuilt only when rushCards changes.
 */
public final class CountBadgeSprite extends SpriteAnimationRenderer {
   final GameHudPage owner;
   private int[] digitIndices = new int[0];
   private int lastCount = -1;
   private String digitsKey = GameConstants.pngFiles[106];
   private int digitWidth;
   private int digitHeight;

   public CountBadgeSprite(GameHudPage owner, UiComponent component) {
      super(component, GameConstants.abinFiles[21], 80, 80, 40, 40, 0);
      this.owner = owner;
      // Starting from the current rushCards means the first draw does not rebuild the digits.
      this.lastCount = ZombieGame.rushCards;
      // the badge shows at most two digits
      if(this.lastCount >= 100) {
         this.digitIndices = GameUtils.mapCharsToIndices("99", "0123456789");
      } else {
         this.digitIndices = GameUtils.mapCharsToIndices("" + this.lastCount, "0123456789");
      }

      // Same index 106 as digitsKey. The glyph width is the strip's width divided by 10.
      this.digitWidth = GameConstants.pngSizes[106][0] / 10;
      this.digitHeight = GameConstants.pngSizes[106][1];
   }

   public final void drawIdle(GraphicsCanvas g, UiComponent comp) {
      super.drawIdle(g, comp);
      // Checked every draw. For example, rushCards 120 still shows "99".
      if(this.lastCount != ZombieGame.rushCards) {
         this.lastCount = ZombieGame.rushCards;
         if(this.lastCount >= 100) {
            this.digitIndices = GameUtils.mapCharsToIndices("99", "0123456789");
         } else {
            this.digitIndices = GameUtils.mapCharsToIndices("" + this.lastCount, "0123456789");
         }
      }

      int x = comp.offsetX + comp.posX + comp.bounds.origin.x;
      int y = comp.offsetY + comp.posY + comp.bounds.origin.y;
      // The digits are anchored at the component's bottom-right corner.
      g.drawImageStripAligned(this.digitIndices, (ImageElement)ZombieGame.getInstance().imageFactory.getResource(this.digitsKey), comp.bounds.size.width + x, y + comp.bounds.size.height, 40, this.digitWidth, this.digitHeight, 0);
   }
}
