/*
 * Draws the HUD stats row and keeps GameHudPage's stat fields current. Each draw first copies
 * speed-up, pause state, wave index, wave count and money from host.playScene into the host. It
 * then draws the animated coin, the money digits, the wave number, "/total", a divider and the
 * speed and pause icons from those fields. Images are looked up once in the constructor, which
 * also fixes the component's bounds. Pressed and disabled draw exactly as idle, so the refresh
 * runs in every state.
 */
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

public final class HudCounterSprite extends ComponentRenderer {
   Actor coinIcon = null;
   ImageElement moneyDigits = null;
   ImageElement waveDigits = null;
   ImageElement totalDigits = null;
   Sprite speedIcon = null;
   Sprite pauseIcon = null;
   ImageElement dividerImage = null;
   public String moneyDigitsKey = GameConstants.pngFiles[107];
   public String digits = "0123456789";
   public String waveDigitsKey = GameConstants.pngFiles[106];
   public String numerals = "0123456789";
   public String totalDigitsKey = GameConstants.pngFiles[105];
   public String dividerKey = GameConstants.pngFiles[251];
   final GameHudPage host;

   public HudCounterSprite(GameHudPage host, UiComponent component, int screenWidth) {
      super(component);
      this.host = host;
      // Bounds are set here rather than by layout; GameHudPage places this layer at 0,0, so it
      // spans the screen width and the top 64 rows.
      component.bounds = Rect2.of(0, 0, screenWidth, 64);
      this.coinIcon = new Actor();
      this.coinIcon.sprite = ZombieGame.getSpriteAt(27);
      this.moneyDigits = (ImageElement)ZombieGame.getInstance().imageFactory.getResource(this.moneyDigitsKey);
      this.waveDigits = (ImageElement)ZombieGame.getInstance().imageFactory.getResource(this.waveDigitsKey);
      this.totalDigits = (ImageElement)ZombieGame.getInstance().imageFactory.getResource(this.totalDigitsKey);
      this.dividerImage = (ImageElement)ZombieGame.getInstance().imageFactory.getResource(this.dividerKey);
      // Speed and pause icons load the same HUD_KEY sprite and differ only by the frame passed
      // when drawn.
      this.speedIcon = (Sprite)ZombieGame.getInstance().spriteFactory.getResource(GameHudPage.HUD_KEY);
      this.pauseIcon = (Sprite)ZombieGame.getInstance().spriteFactory.getResource(GameHudPage.HUD_KEY);
   }

   public final void drawIdle(GraphicsCanvas g, UiComponent comp) {
      // Refreshed every draw from host.playScene, so the level must still be linked. 2 or 1 is the
      // speed icon's frame.
      this.host.speedFrame = this.host.playScene.isSpeedUp()?2:1;
      this.host.paused = this.host.playScene.getState() == SceneState.SS_PAUSE;
      this.host.wave = this.host.playScene.waveIndex;
      this.host.totalWaves = this.host.playScene.waveGroups.length;
      // money receives the level's money, which is the first number drawn.
      this.host.money = this.host.playScene.getMoney();
      int x = comp.posX + comp.offsetX + comp.bounds.origin.x;
      int y = comp.posY + comp.offsetY + comp.bounds.origin.y;
      this.coinIcon.drawAt(g, x + 110, y + 35);
      // The coin steps one frame per draw call, so its animation rate follows the draw rate.
      this.coinIcon.advanceFrame();
      // Glyph width is the strip width over the ten digit characters; a 200-pixel strip gives
      // 20-pixel glyphs.
      int digitWidth = this.moneyDigits.getWidth() / this.digits.length();
      int digitHeight = this.moneyDigits.getHeight();
      g.drawImageStripAligned(GameUtils.mapCharsToIndices(String.valueOf(this.host.money), this.digits), this.moneyDigits, x + 130, y + 35, 6, digitWidth, digitHeight, -6);
      digitWidth = this.waveDigits.getWidth() / this.numerals.length();
      digitHeight = this.waveDigits.getHeight();
      g.drawImageStrip(GameUtils.mapCharsToIndices(String.valueOf(this.host.wave), this.numerals), this.waveDigits, x + 288, y + 35, digitWidth, digitHeight, 15);
      // This strip holds 11 glyphs with the slash first, so "/20" becomes positions 0, 3, 1 of
      // "/0123456789".
      digitWidth = this.totalDigits.getWidth() / 11;
      digitHeight = this.totalDigits.getHeight();
      g.drawImageStrip(GameUtils.mapCharsToIndices("/" + this.host.totalWaves, "/0123456789"), this.totalDigits, x + 360, y + 35, digitWidth, digitHeight, 0);
      // The divider and both icons use fixed screen coordinates without x and y, so they do not
      // follow the component's position or offset.
      g.drawImage(this.dividerImage, 455, 35, 3);
      this.speedIcon.drawAt(g.getCanvas(), 545, 35, this.host.speedFrame, 0);
      // Frame 3 when the scene is paused, 4 otherwise.
      this.pauseIcon.drawAt(g.getCanvas(), 636, 30, this.host.paused?3:4, 0);
   }

   public final void drawPressed(GraphicsCanvas g, UiComponent comp) {
      this.drawIdle(g, comp);
   }

   public final void drawDisabled(GraphicsCanvas g, UiComponent comp) {
      this.drawIdle(g, comp);
   }
}
