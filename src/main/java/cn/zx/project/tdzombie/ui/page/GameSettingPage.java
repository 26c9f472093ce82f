/*
 * Takes the options page and, after the base layout, replaces its exit-animation stop callback and
 * changes the backdrop flags. The command it installs is built in createCommands, so
 * createCommands must run before layoutViews or a null callback is installed.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;

/**
 * Options page whose closing animation ends by posting 10005 with the interrupt page id.
 */
public final class GameSettingPage extends OptionsPage {
   Command interruptEvent = null;

   public final void createCommands() {
      super.createCommands();
      this.interruptEvent = Command.create(this, 10005, new Object[] {PageId.PAGE_GAME_INTERRUPT});
   }

   public final void layoutViews() {
      super.layoutViews();
      // Set after super.layoutViews, so it replaces any callback the base set there.
      this.exitAnimation.setStopCallback(this.interruptEvent);
      this.backdrop.setFlags(10);
   }
}
