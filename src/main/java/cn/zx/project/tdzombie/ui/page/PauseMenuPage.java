/*
 * Pause menu over a running level. createCommands builds five events aimed at this page, and
 * createViews wires the four-row list's click to 10014. layoutViews centres the frame and the list
 * and plays their entry animation. A click plays the exit animation, and when it stops, the chosen
 * row's event runs: 10010 resumes the level, 10011 reloads it, 10012 opens settings and 10013
 * opens a confirm page. Each of these first closes this page.
 */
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
public final class PauseMenuPage extends PageBase {
   Command resumeCommand;
   Command restartCommand;
   Command settingsCommand;
   Command quitCommand;
   Command selectCommand;
   /**
    * Indexed by the list's selected row. It is built in createCommands, so it stays null until
    * that runs.
    */
   Command[] rowCommands;
   Button bgLayer;
   BasePanel framePanel;
   MatrixPanel panel;

   public PauseMenuPage() {
      // Every reference starts null. createCommands fills the commands and createViews fills the
      // views.
      this.resumeCommand = this.restartCommand = this.settingsCommand = this.quitCommand = this.selectCommand = null;
      this.rowCommands = null;
      this.bgLayer = null;
      this.framePanel = null;
      this.panel = null;
   }

   public final void handleMessage(int msg, Object[] args) {
      super.handleMessage(msg, args);
      switch (msg) {
         case 10010:
            this.close();
            // Only this event resumes the level. The other rows close the page and hand control to
            // a reload or to another page.
            ZombieGame.getInstance().level.resume();
            return;
         case 10011:
            this.close();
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
            this.exitAnimation.addTargets(new UiComponent[] {this.framePanel, this.panel});
            this.exitAnimation.start();
            int selected = this.panel.getSelIndex();
            // The row's event runs only when the exit animation stops, so the menu finishes
            // animating out before its action closes the page.
            this.exitAnimation.setStopCallback(this.rowCommands[selected]);
            return;
         default:
      }
   }

   public final void createCommands() {
      this.resumeCommand = Command.create(this, 10010, null);
      this.restartCommand = Command.create(this, 10011, null);
      this.settingsCommand = Command.create(this, 10012, null);
      this.quitCommand = Command.create(this, 10013, null);
      this.selectCommand = Command.create(this, 10014, null);
      // The order must match the panel's four rows: row 0 runs resumeCommand, row 3 quitCommand.
      this.rowCommands = new Command[] {this.resumeCommand, this.restartCommand, this.settingsCommand, this.quitCommand};
   }

   public final void createViews() {
      this.bgLayer = new Button();
      this.bgLayer.setFlags(10);
      this.framePanel = new BasePanel();
      this.framePanel.renderer = new SpriteFrameRenderer(this.framePanel, DIALOG_KEY, 410, 410, 205, 210, 3);
      // Four rows in one column, one row for each entry of rowCommands.
      this.panel = new MatrixPanel(4, 1, 0, 290, 51, 4);
      this.panel.getProperties().put("CLICK", this.selectCommand);
      // No renderer is attached, so the list draws nothing and acts only as a click area over the
      // frame image.
      this.panel.renderer = null;
   }

   public final void layoutViews() {
      this.placeAt(this.bgLayer, 0, 0);
      // The frame is centred using its own bounds width. For example, a screen 800 wide and a
      // frame 410 wide give x = 195.
      this.placeAt(this.framePanel, (GameThread.getInstance().screenSize.width - this.framePanel.bounds.size.width) / 2, 0);
      // 290 must match the width passed to MatrixPanel for the panel to stay centred.
      this.placeAt(this.panel, (GameThread.getInstance().screenSize.width - 290) / 2, 136);
      this.layoutButtons(false, false);
      // The animation is reset before its targets are added, the same order the exit animation
      // follows in 10014.
      this.entryAnimation.reset();
      this.entryAnimation.addTargets(new UiComponent[] {this.framePanel, this.panel});
      this.entryAnimation.start();
   }

   public final void releaseViews() {
      // The commands are kept and only the views are dropped, so createViews must run again before
      // the next layout.
      this.bgLayer = null;
      this.framePanel = null;
      this.panel = null;
   }
}
