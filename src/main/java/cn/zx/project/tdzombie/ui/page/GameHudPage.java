package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.SpriteAnimationRenderer;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.save.ShopCallback;
import cn.zx.project.tdzombie.play.SceneState;

/**
 * In-game HUD with a stats bar, speed, pause and menu buttons, and a badge button that spends
 * rush cards. It links itself to the level as hud.
 */
public final class GameHudPage extends PageBase implements ShopCallback {
   Command speedEvent = null;
   Command pauseEvent = null;
   Command menuEvent = null;
   Command rushEvent = null;
   BasePanel backgroundLayer = null;
   BasePanel statsLayer = null;
   Panel speedButton = null;
   Panel pauseButton = null;
   Panel menuButton = null;
   Panel rushButton = null;
   BasePanel rushHint = null;
   int speedFrame = 1;
   boolean paused = false;
   int wave = 5;
   int totalWaves = 20;
   int money = 359;

   public GameHudPage() {
      // The level must exist when this page is built. The link is undone in releaseViews.
      this.playScene = ZombieGame.getInstance().level;
      this.playScene.hud = this;
   }

   public final void handleMessage(int msg, Object[] args) {
      super.handleMessage(msg, args);
      switch (msg) {
         // speedEvent posts 10010 and toggles speed-up. pauseEvent posts 10011 and toggles pause.
         case 10010:
            this.playScene.setSpeedUp(!this.playScene.isSpeedUp());
            return;
         case 10011:
            this.playScene.togglePause();
            return;
         case 10012:
            // Interrupts the level first, then opens the interrupt page through the base's 10006.
            this.playScene.interrupt();
            this.handleMessage(10006, new Object[] {PageId.PAGE_GAME_INTERRUPT});
            return;
         case 10013:
            // A rush card is spent only when the picture page opens. With no rush cards, page 8 replaces this
            // one. rushHint is queued only if showRushHint built it.
            if(ZombieGame.rushCards > 0) {
               if(this.rushHint != null) {
                  this.pendingRemoval.add(this.rushHint);
               }

               this.playScene.setState(SceneState.SS_GIRLSHOWPIC);
               this.handleMessage(10006, new Object[] {PageId.PAGE_GIRLRUSH_SHOWPIC});
               --ZombieGame.rushCards;
            } else {
               ZombieGame.getInstance().openPageReplacing(8, this, true);
            }
         default:
      }
   }

   public final void createCommands() {
      this.speedEvent = Command.create(this, 10010, null);
      this.pauseEvent = Command.create(this, 10011, null);
      this.menuEvent = Command.create(this, 10012, null);
      this.rushEvent = Command.create(this, 10013, null);
   }

   public final void createViews() {
      this.backgroundLayer = new BasePanel();
      this.backgroundLayer.renderer = new HudBarSprite(this, this.backgroundLayer, HUD_KEY, GameThread.getInstance().screenSize.width, GameThread.getInstance().screenSize.width / 2);
      this.statsLayer = new BasePanel();
      this.statsLayer.renderer = new HudCounterSprite(this, this.statsLayer, GameThread.getInstance().screenSize.width);
      this.speedButton = new Panel();
      this.speedButton.renderer = null;
      this.speedButton.setClickListener(this.speedEvent);
      this.pauseButton = new Panel();
      this.pauseButton.renderer = null;
      this.pauseButton.setClickListener(this.pauseEvent);
      this.menuButton = new Panel();
      this.menuButton.renderer = null;
      this.menuButton.setClickListener(this.menuEvent);
      this.rushButton = new Panel();
      this.rushButton.renderer = new CountBadgeSprite(this, this.rushButton);
      this.rushButton.setClickListener(this.rushEvent);
   }

   public final void layoutViews() {
      int width = ZombieGame.getInstance().screenSize.width;
      int height = ZombieGame.getInstance().screenSize.height;
      this.placeAt(this.backgroundLayer, 0, 0);
      this.placeAt(this.statsLayer, 0, 0);
      // These hit areas cover the icons HudCounterSprite draws at x 545 and 636. Menu and badge
      // are anchored to the right and bottom edges instead.
      this.placeWithSize(this.speedButton, 500, 15, 90, 40);
      this.placeWithSize(this.pauseButton, 618, 10, 36, 40);
      this.placeWithSize(this.menuButton, width - 50, 0, 50, 60);
      this.placeAt(this.rushButton, width - 80, height - 80);
   }

   public final void releaseViews() {
      this.backgroundLayer = null;
      // Unlinks from the level before dropping the reference to it.
      this.playScene.hud = null;
      this.playScene = null;
      this.statsLayer = null;
      this.speedButton = null;
      this.pauseButton = null;
      this.menuButton = null;
      this.rushHint = null;
   }

   public final void onDismiss() {
   }

   public final void onPurchaseResult(int status) {
      // Only status 8 grants rush cards, 5 per call. The badge picks up the change on its next draw.
      if(status == 8) {
         ZombieGame.rushCards = ZombieGame.rushCards + 5;
      }
   }

   public final void showRushHint() {
      // Built once. Later calls leave the existing icon as it is. It is placed 40 in from the
      // bottom-right corner.
      if(this.rushHint == null) {
         this.rushHint = new BasePanel();
         this.rushHint.renderer = new SpriteAnimationRenderer(this.rushHint, GameConstants.abinFiles[22], 0, 0, 0, 0, 1);
         int width = ZombieGame.getInstance().screenSize.width;
         int height = ZombieGame.getInstance().screenSize.height;
         this.placeAt(this.rushHint, width - 40, height - 40);
      }
   }
}
