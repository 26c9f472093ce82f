/*
 * A two-button dialog: a frame sprite, a text label and two blank hit areas along the frame's
 * lower edge, over a background button placed at the origin. A click posts 10010 or 10011 to the
 * page, which plays the exit animation and, when it stops, runs closeEvent and then the command
 * given for that side. Both given commands are retargeted at this page, and 10012 in handleMessage
 * tears down the running level and reopens the main pages. createCommands must run before
 * createViews, which wires the click listeners to the events it builds.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.touch.TouchDispatcher;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.BlankRenderer;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.TextLabel;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.play.PlayScene;

public final class ChoicePage extends PageBase {
   String label = null;
   Command leftHandler = null;
   Command rightHandler = null;
   Command leftEvent;
   Command rightEvent;
   Command closeEvent;
   BasePanel frameLayer = null;
   Panel leftChoiceButton = null;
   Panel rightChoiceButton = null;
   BasePanel labelLayer = null;
   Button backgroundLayer = null;

   /**
    * cmdLeft and cmdRight must be non-null, because setTarget is called on each at once.
    */
   public ChoicePage(Command cmdLeft, Command cmdRight, String text) {
      // The three events stay null until createCommands builds them.
      this.leftEvent = this.rightEvent = this.closeEvent = null;
      this.leftHandler = cmdLeft;
      this.leftHandler.setTarget(this);
      this.rightHandler = cmdRight;
      this.rightHandler.setTarget(this);
      this.label = text;
   }

   public final void handleMessage(int msg, Object[] args) {
      super.handleMessage(msg, args);
      switch (msg) {
         case 10010:
            // The stop callback is set again on each click, so the close and the chosen command
            // wait for the exit animation to finish; message 3 runs the listed commands in order.
            this.exitAnimation.setStopCallback(Command.create(this, 3, new Object[] {this.closeEvent, this.leftHandler}));
            this.exitAnimation.start();
            return;
         case 10011:
            this.exitAnimation.setStopCallback(Command.create(this, 3, new Object[] {this.closeEvent, this.rightHandler}));
            this.exitAnimation.start();
            return;
         case 10012:
            // The level is read before it is cleared below, so its touch listener can still be
            // removed.
            PlayScene level = ZombieGame.getInstance().level;
            TouchDispatcher.getInstance().removeListener(level);
            this.setTouchable(false);
            this.running = false;
            ZombieGame.getInstance().level = null;
            ZombieGame.getInstance().loadoutPanel = null;
            Config.frameTime = 25;
            // The page stops taking touches and closes before removeAll, then the main background
            // page opens ahead of the main page, both receiving args.
            this.close();
            ZombieGame.getInstance().removeAll();
            this.open(PageId.PAGE_MAIN_UI_BG, args);
            this.open(PageId.PAGE_MAIN, args);
            return;
         default:
            return;
      }
   }

   public final void createCommands() {
      this.closeEvent = Command.create(this, 10002, null);
      this.leftEvent = Command.create(this, 10010, null);
      this.rightEvent = Command.create(this, 10011, null);
   }

   public final void createViews() {
      this.backgroundLayer = new Button();
      this.backgroundLayer.setFlags(9);
      this.frameLayer = new BasePanel();
      this.frameLayer.renderer = new SpriteFrameRenderer(this.frameLayer, DIALOG_KEY, 410, 410, 205, 210, 10);
      this.labelLayer = new BasePanel();
      this.labelLayer.renderer = new TextLabel(this.labelLayer, this.label, 3, 2, new Object[] {413801});
      this.leftChoiceButton = new Panel();
      this.leftChoiceButton.renderer = new BlankRenderer(this.leftChoiceButton);
      this.leftChoiceButton.setClickListener(this.leftEvent);
      this.rightChoiceButton = new Panel();
      this.rightChoiceButton.renderer = new BlankRenderer(this.rightChoiceButton);
      this.rightChoiceButton.setClickListener(this.rightEvent);
   }

   public final void layoutViews() {
      this.entryAnimation.reset();
      // Entry and exit animate the same four components, and the background button is in neither.
      this.entryAnimation.addTargets(new UiComponent[] {this.frameLayer, this.leftChoiceButton, this.rightChoiceButton, this.labelLayer});
      this.exitAnimation.reset();
      this.exitAnimation.addTargets(new UiComponent[] {this.frameLayer, this.leftChoiceButton, this.rightChoiceButton, this.labelLayer});
      this.entryAnimation.start();
      this.placeAt(this.backgroundLayer, 0, 0);
      // The frame is centred horizontally and hangs from the top edge: an 800-pixel screen and a
      // 410-pixel frame give x = (800 - 410) / 2 = 195.
      this.placeAt(this.frameLayer, (GameThread.getInstance().screenSize.width - this.frameLayer.bounds.size.width) / 2, 0);
      // The label starts 40 pixels in and 180 below the frame's top, and is 40 pixels narrower
      // than the frame.
      this.placeWithSize(this.labelLayer, this.frameLayer.bounds.origin.x + 40, this.frameLayer.bounds.origin.y + 180, this.frameLayer.bounds.size.width - 40, this.frameLayer.bounds.size.height);
      // Each button is centred, then shifted 95 pixels left here or right on the next line, with
      // its bottom edge on the frame's bottom edge.
      this.placeAt(this.leftChoiceButton, (GameThread.getInstance().screenSize.width - this.leftChoiceButton.bounds.size.width) / 2 - 95, this.frameLayer.bounds.origin.y + this.frameLayer.bounds.size.height - this.leftChoiceButton.bounds.size.height);
      this.placeAt(this.rightChoiceButton, (GameThread.getInstance().screenSize.width - this.rightChoiceButton.bounds.size.width) / 2 + 95, this.frameLayer.bounds.origin.y + this.frameLayer.bounds.size.height - this.rightChoiceButton.bounds.size.height);
   }

   public final void releaseViews() {
      this.frameLayer = null;
      this.leftChoiceButton = null;
      this.rightChoiceButton = null;
      this.labelLayer = null;
   }
}
