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

/**
 * Two-button dialog: a framed text label with a left and a right button. Either button plays the
 * closing animation, then runs closeEvent followed by that side's handler.
 */
public final class ChoicePage extends PageBase {
   String label = null;
   Command leftHandler = null;
   Command rightHandler = null;
   Command leftEvent;
   Command rightEvent;
   Command closeEvent;
   BasePanel frameLayer = null;
   Panel leftButton5 = null;
   Panel rightButton5 = null;
   BasePanel labelLayer = null;
   Button backgroundLayer = null;

   public ChoicePage(Command cmdLeft, Command cmdRight, String str) {
      // Both commands must be non-null, because each one is dereferenced straight away.
      this.leftEvent = this.rightEvent = this.closeEvent = null;
      this.leftHandler = cmdLeft;
      this.leftHandler.setTarget(this);
      this.rightHandler = cmdRight;
      this.rightHandler.setTarget(this);
      this.label = str;
   }

   public final void handleMessage(int msg, Object[] args) {
      super.handleMessage(msg, args);
      switch (msg) {
         // leftEvent posts 10010. The handler is not run here. It is queued as the exit
         // animation's callback, so it runs only after the animation ends, and only after
         // closeEvent.
         case 10010:
            this.bottomBar.setStopCallback(Command.create(this, 3, new Object[] {this.closeEvent, this.leftHandler}));
            this.bottomBar.start();
            return;
         case 10011:
            this.bottomBar.setStopCallback(Command.create(this, 3, new Object[] {this.closeEvent, this.rightHandler}));
            this.bottomBar.start();
            return;
         // Tears down the running level and returns to the main pages. The touch listener is
         // removed while the level reference is still held, because once the field is nulled it
         // can no longer be reached.
         case 10012:
            PlayScene level = ZombieGame.getInstance().level;
            TouchDispatcher.getInstance().removeListener(level);
            this.setTouchable(false);
            this.running = false;
            ZombieGame.getInstance().level = null;
            ZombieGame.getInstance().loadoutPanel = null;
            Config.frameTime = 25;
            this.close();
            ZombieGame.getInstance().removeAll();
            this.open(PageId.PAGE_MAIN_UI_BG, args);
            this.open(PageId.PAGE_MAIN, args);
            return;
         default:
            return;
      }
   }

   /**
    * 10002 has no case in this class, so closeEvent is acted on only by PageBase.handleMessage.
    */
   public final void initControls() {
      this.closeEvent = Command.create(this, 10002, null);
      this.leftEvent = Command.create(this, 10010, null);
      this.rightEvent = Command.create(this, 10011, null);
   }

   public final void createViews() {
      this.backgroundLayer = new Button();
      this.backgroundLayer.setFlags(9);
      this.frameLayer = new BasePanel();
      this.frameLayer.renderer = new SpriteFrameRenderer(this.frameLayer, DESC_KEY, 410, 410, 205, 210, 10);
      this.labelLayer = new BasePanel();
      this.labelLayer.renderer = new TextLabel(this.labelLayer, this.label, 3, 2, new Object[] {413801});
      this.leftButton5 = new Panel();
      this.leftButton5.renderer = new BlankRenderer(this.leftButton5);
      this.leftButton5.setClickListener(this.leftEvent);
      this.rightButton5 = new Panel();
      this.rightButton5.renderer = new BlankRenderer(this.rightButton5);
      this.rightButton5.setClickListener(this.rightEvent);
   }

   /**
    * Both animators target the same four views. The background button is left out, so it stays in
    * place while the dialog slides.
    */
   public final void layoutViews() {
      this.topBar.reset();
      this.topBar.addTargets(new UiComponent[] {this.frameLayer, this.leftButton5, this.rightButton5, this.labelLayer});
      this.bottomBar.reset();
      this.bottomBar.addTargets(new UiComponent[] {this.frameLayer, this.leftButton5, this.rightButton5, this.labelLayer});
      this.topBar.start();
      this.placeAt(this.backgroundLayer, 0, 0);
      // Centred horizontally at the top. For example, screen width 800 and frame width 410 give x
      // = 195.
      this.placeAt(this.frameLayer, (GameThread.getInstance().screenSize.width - this.frameLayer.bounds.size.width) / 2, 0);
      // The label is inset 40 from the frame's left edge and 180 from its top. Its width loses
      // only those 40.
      this.placeWithSize(this.labelLayer, this.frameLayer.bounds.origin.x + 40, this.frameLayer.bounds.origin.y + 180, this.frameLayer.bounds.size.width - 40, this.frameLayer.bounds.size.height);
      // Each button is centred 95 px off the screen middle, with its bottom edge on the frame's
      // bottom edge. For example, 800 wide and a 100-wide button give x = 255 here and 445 for the
      // right one.
      this.placeAt(this.leftButton5, (GameThread.getInstance().screenSize.width - this.leftButton5.bounds.size.width) / 2 - 95, this.frameLayer.bounds.origin.y + this.frameLayer.bounds.size.height - this.leftButton5.bounds.size.height);
      this.placeAt(this.rightButton5, (GameThread.getInstance().screenSize.width - this.rightButton5.bounds.size.width) / 2 + 95, this.frameLayer.bounds.origin.y + this.frameLayer.bounds.size.height - this.rightButton5.bounds.size.height);
   }

   public final void releaseViews() {
      this.frameLayer = null;
      this.leftButton5 = null;
      this.rightButton5 = null;
      this.labelLayer = null;
   }
}
