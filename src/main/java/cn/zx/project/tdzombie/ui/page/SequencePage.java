/*
 * Runs the countdown on one ScaledSprite panel reused for every step. showStep resets the
 * ScaleCurve, clips the sprite to the step's rectangle, centres it, plays the step's sound and
 * sets the animator's stop callback. That callback posts 10010 back to this page with the next
 * rectangle, and handleMessage passes it to showStep, so the steps chain through the animator
 * rather than a loop. layoutViews starts the chain. It relies on createAnimations having built the
 * animator and createCommands having bound two final commands to the current level.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.play.SceneState;
import cn.zx.project.tdzombie.ui.widget.ScaledSprite;
import cn.zx.project.tdzombie.speed.ScaleCurve;

/**
 * Plays the COUNTDOWN_RECTS entries one at a time through the ScaleCurve animator, with a sound for
 * each. After the last one it runs the close, spawn-wave and play-state commands.
 */
public final class SequencePage extends PageBase {
   Command closeCommand;
   Command spawnWaveCommand;
   Command playStateCommand;
   BasePanel digitPanel;
   ScaleCurve sequence;
   BasePanel bgLayer;
   BasePanel spinnerLayer;
   Button backLayer;
   /**
    * Position in COUNTDOWN_RECTS of the step being shown; it starts at the constructor's value,
    * and 0 runs every step.
    */
   int index;

   public SequencePage(int thisIndex) {
      this.closeCommand = null;
      this.spawnWaveCommand = null;
      this.playStateCommand = null;
      this.digitPanel = null;
      this.sequence = null;
      this.bgLayer = null;
      this.spinnerLayer = null;
      this.backLayer = null;
      this.index = 0;
      this.index = thisIndex;
   }

   private void showStep(int[] coords, UiComponent image) {
      this.sequence.reset();
      ((ScaledSprite)image.renderer).setClip(coords[0], coords[1], coords[2], coords[3], coords[2] / 2, coords[3] / 2);
      // Subtraction binds tighter than >>, so this is (screen - clip) / 2: an 800-wide screen and
      // a 120-wide clip give x = 340.
      this.placeAt(image, GameThread.getInstance().screenSize.width - coords[2] >> 1, GameThread.getInstance().screenSize.height - coords[3] >> 1);
      this.sequence.addTargets(image);
      // index also reads countdownSounds, so countdownSounds needs at least COUNTDOWN_RECTS.length entries.
      AudioManager.getInstance().playSound(GameConstants.countdownSounds[this.index]);
      // queue the next step, or finish the sequence after the last one
      if(this.index < COUNTDOWN_RECTS.length - 1) {
         // index moves on before the command is built, so the callback carries the next rectangle
         // and the next showStep plays the next sound.
         ++this.index;
         // The same component is passed along, so every step redraws one panel.
         this.sequence.setStopCallback(Command.create(this, 10010, new Object[] {COUNTDOWN_RECTS[this.index], image}));
      } else {
         // The spinner is hidden as the last step begins, not when it ends.
         this.spinnerLayer.setVisible(false);
         // The page's own close (10002) comes first, then the two level commands.
         this.sequence.setStopCallback(Command.create(this, 3, new Command[] {this.closeCommand, this.spawnWaveCommand, this.playStateCommand}));
      }

      // Started only after the stop callback is set, so the callback is in place before the
      // animation can stop.
      this.sequence.start();
   }

   public final void handleMessage(int msg, Object[] args) {
      super.handleMessage(msg, args);
      switch (msg) {
         case 10010:
            // args match the array built in showStep: rectangle first, component second.
            this.showStep((int[])args[0], (UiComponent)args[1]);
            return;
         default:
      }
   }

   public final void createCommands() {
      this.closeCommand = Command.create(this, 10002, null);
      // Both commands target the level that exists when they are created, so a level must already
      // be set; 10005 carries SS_PLAY as the state.
      this.spawnWaveCommand = Command.create(ZombieGame.getInstance().level, 10006, null);
      this.playStateCommand = Command.create(ZombieGame.getInstance().level, 10005, new Object[] {SceneState.SS_PLAY});
   }

   public final void createViews() {
      this.digitPanel = new BasePanel();
      ImageElement image = ZombieGame.getBitmapAt(161);
      int[] arrCoords = DIGIT_THREE_RECT;
      // The sprite starts clipped to DIGIT_THREE_RECT with a centre pivot, and the first showStep
      // replaces that clip.
      this.digitPanel.renderer = new ScaledSprite(this.digitPanel, image, arrCoords[2] / 2, arrCoords[3] / 2, arrCoords[0], arrCoords[1], arrCoords[2], arrCoords[3]);
      this.bgLayer = new BasePanel();
      this.bgLayer.renderer = new SpriteFrameRenderer(this.bgLayer, COUNTDOWN_KEY, 144, 144, 72, 72, 0);
      this.backLayer = new Button();
      this.backLayer.setFlags(9);
      this.spinnerLayer = new BasePanel();
      this.spinnerLayer.renderer = new CountdownSpinner(this, this.spinnerLayer, GameConstants.pngFiles[68]);
   }

   public final void layoutViews() {
      int width = ZombieGame.getInstance().screenSize.width;
      int height = ZombieGame.getInstance().screenSize.height;
      this.placeAt(this.backLayer, 0, 0);
      // Centred as in showStep, with the shift applied after the subtraction.
      this.placeAt(this.bgLayer, width - this.bgLayer.bounds.size.width >> 1, height - this.bgLayer.bounds.size.height >> 1);
      // The spinner's bottom edge sits on the screen's vertical middle, because CountdownSpinner
      // rotates around its bottom centre.
      this.placeAt(this.spinnerLayer, width - this.spinnerLayer.bounds.size.width >> 1, height / 2 - this.spinnerLayer.bounds.size.height);
      // Starts the step chain. It needs sequence, which createAnimations creates.
      this.showStep(COUNTDOWN_RECTS[this.index], this.digitPanel);
   }

   public final void releaseViews() {
      this.bgLayer = null;
      this.digitPanel = null;
   }

   protected final void createAnimations() {
      super.createAnimations();
      // Clearing after the base call leaves sequence as the only entry in timers.
      timers.clear();
      this.sequence = new ScaleCurve();
      timers.add(this.sequence);
   }
}
