package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.MatrixPanel;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.play.PlayScene;

/**
 * Menu with four options. Picking a row plays the exit animation, then runs that row's command.
 */
public final class OptionsPage2 extends PageBase {
   Command shopEvent;
   Command settingsEvent;
   Command menuEvent;
   Command confirmEvent;
   Command closeEvent;
   Command[] events2;
   Button bgLayer;
   BasePanel buttonLayer;
   MatrixPanel panel;

   public OptionsPage2() {
      this.shopEvent = this.settingsEvent = this.menuEvent = this.confirmEvent = this.closeEvent = null;
      this.events2 = null;
      this.bgLayer = null;
      this.buttonLayer = null;
      this.panel = null;
   }

   public final void handleMessage(int msg, Object[] args) {
      super.handleMessage(msg, args);
      switch (msg) {
         case 10010:
            this.close();
            ZombieGame.getInstance().level.resume();
            return;
         case 10011:
            this.close();
            PlayScene level = ZombieGame.getInstance().level;
            PlayScene.reloadLevel();
            return;
         case 10012:
            this.close();
            this.open(PageId.PAGE_GAME_SETTING, null);
            return;
         case 10013:
            this.close();
            // The confirm page gets its own id, a command back to 10012 here, a command posting
            // 10005 with the interrupt page, and text 29.
            this.open(PageId.PAGE_CONFIRM, new Object[] {PageId.PAGE_CONFIRM, Command.create(this, 10012, null), Command.create(this, 10005, new Object[] {PageId.PAGE_GAME_INTERRUPT}), ZombieGame.getString(29)});
            return;
         case 10014:
            // The panel's CLICK posts 10014. The selected row picks the callback, so it must be
            // 0-3 or the array read throws.
            this.exitAnimation.reset();
            this.exitAnimation.addTargets(new UiComponent[] {this.buttonLayer, this.panel});
            this.exitAnimation.start();
            int selected = this.panel.getSelIndex();
            this.exitAnimation.setStopCallback(this.events2[selected]);
            return;
         default:
      }
   }

   public final void createCommands() {
      this.shopEvent = Command.create(this, 10010, null);
      this.settingsEvent = Command.create(this, 10011, null);
      this.menuEvent = Command.create(this, 10012, null);
      this.confirmEvent = Command.create(this, 10013, null);
      this.closeEvent = Command.create(this, 10014, null);
      // The order must match the panel's four rows: row 0 runs shopEvent, row 3 confirmEvent.
      this.events2 = new Command[] {this.shopEvent, this.settingsEvent, this.menuEvent, this.confirmEvent};
   }

   public final void createViews() {
      this.bgLayer = new Button();
      this.bgLayer.setFlags(10);
      this.buttonLayer = new BasePanel();
      this.buttonLayer.renderer = new SpriteFrameRenderer(this.buttonLayer, DESC_KEY, 410, 410, 205, 210, 3);
      this.panel = new MatrixPanel(4, 1, 0, 290, 51, 4);
      this.panel.getProperties().put("CLICK", this.closeEvent);
      this.panel.renderer = null;
   }

   public final void layoutViews() {
      this.placeAt(this.bgLayer, 0, 0);
      this.placeAt(this.buttonLayer, (GameThread.getInstance().screenSize.width - this.buttonLayer.bounds.size.width) / 2, 0);
      // 290 must match the width passed to MatrixPanel for the panel to stay centred.
      this.placeAt(this.panel, (GameThread.getInstance().screenSize.width - 290) / 2, 136);
      this.layoutButtons(false, false);
      this.entryAnimation.reset();
      this.entryAnimation.addTargets(new UiComponent[] {this.buttonLayer, this.panel});
      this.entryAnimation.start();
   }

   public final void releaseViews() {
      this.bgLayer = null;
      this.buttonLayer = null;
      this.panel = null;
   }
}
