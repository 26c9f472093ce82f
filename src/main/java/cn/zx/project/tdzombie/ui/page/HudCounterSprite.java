package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Actor;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.play.SceneState;

/**
 * Draws the HUD numbers and icons. Each draw also copies level state into the host's fields.
 */
public final class HudCounterSprite extends ComponentRenderer {
   Actor background = null;
   ImageElement waveImage = null;
   ImageElement roundImage = null;
   ImageElement totalImage = null;
   Sprite modeIcon = null;
   Sprite pauseIcon = null;
   ImageElement dividerImage = null;
   public String waveKey = GameConstants.pngFiles[107];
   public String digits = "0123456789";
   public String roundKey = GameConstants.pngFiles[106];
   public String numerals = "0123456789";
   public String ammoKey = GameConstants.pngFiles[105];
   public String dividerKey = GameConstants.pngFiles[251];
   final GameHudPage host;

   public HudCounterSprite(GameHudPage host, UiComponent host1, int screenWidth) {
      super(host1);
      this.host = host;
      // A fixed 64-pixel bar spanning the given width.
      host1.bounds = Rect2.of(0, 0, screenWidth, 64);
      this.background = new Actor();
      this.background.sprite = ZombieGame.getSpriteAt(27);
      this.waveImage = (ImageElement)ZombieGame.getInstance().imageFactory.getResource(this.waveKey);
      this.roundImage = (ImageElement)ZombieGame.getInstance().imageFactory.getResource(this.roundKey);
      this.totalImage = (ImageElement)ZombieGame.getInstance().imageFactory.getResource(this.ammoKey);
      this.dividerImage = (ImageElement)ZombieGame.getInstance().imageFactory.getResource(this.dividerKey);
      this.modeIcon = (Sprite)ZombieGame.getInstance().spriteFactory.getResource(GameHudPage.COST_KEY);
      this.pauseIcon = (Sprite)ZombieGame.getInstance().spriteFactory.getResource(GameHudPage.COST_KEY);
   }

   public final void drawIdle(GraphicsCanvas g, UiComponent comp) {
      // Refreshed every draw from host.gameData, so the level must still be linked. 2 or 1 is the
      // mode icon's frame.
      this.host.pauseState = this.host.gameData.isSpeedUp()?2:1;
      this.host.paused = this.host.gameData.getState() == SceneState.SS_PAUSE;
      this.host.round = this.host.gameData.waveIndex;
      this.host.totalRounds = this.host.gameData.waveGroups.length;
      // timeLeft receives the level's money, which is the first number drawn.
      this.host.timeLeft = this.host.gameData.getMoney();
      int x = comp.posX + comp.offsetX + comp.bounds.origin.x;
      int y = comp.posY + comp.offsetY + comp.bounds.origin.y;
      this.background.drawAt(g, x + 110, y + 35);
      this.background.advanceFrame();
      // Each glyph is a tenth of the strip. For example, a 200-wide strip gives 20 per digit.
      int digitWidth = this.waveImage.getWidth() / this.digits.length();
      int digitHeight = this.waveImage.getHeight();
      g.drawImageStripAligned(GameUtils.mapCharsToIndices(String.valueOf(this.host.timeLeft), this.digits), this.waveImage, x + 130, y + 35, 6, digitWidth, digitHeight, -6);
      digitWidth = this.roundImage.getWidth() / this.numerals.length();
      digitHeight = this.roundImage.getHeight();
      g.drawImageStrip(GameUtils.mapCharsToIndices(String.valueOf(this.host.round), this.numerals), this.roundImage, x + 288, y + 35, digitWidth, digitHeight, 15);
      // This strip holds 11 glyphs, "/" then 0-9. For example, "/20" maps to indices 0, 3, 1.
      digitWidth = this.totalImage.getWidth() / 11;
      digitHeight = this.totalImage.getHeight();
      g.drawImageStrip(GameUtils.mapCharsToIndices("/" + this.host.totalRounds, "/0123456789"), this.totalImage, x + 360, y + 35, digitWidth, digitHeight, 0);
      // The divider and icons use screen coordinates, not x and y, so they do not follow the
      // component's offset.
      g.drawImage(this.dividerImage, 455, 35, 3);
      this.modeIcon.drawAt(g.getCanvas(), 545, 35, this.host.pauseState, 0);
      // Frame 3 while paused, 4 otherwise.
      this.pauseIcon.drawAt(g.getCanvas(), 636, 30, this.host.paused?3:4, 0);
   }

   public final void drawPressed(GraphicsCanvas g, UiComponent comp) {
      this.drawIdle(g, comp);
   }

   public final void drawDisabled(GraphicsCanvas g, UiComponent comp) {
      this.drawIdle(g, comp);
   }
}
