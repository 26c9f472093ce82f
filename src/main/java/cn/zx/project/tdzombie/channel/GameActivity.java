/*
 * Runs the game in a landscape activity that hosts a single GameView. onCreate switches a portrait
 * request to landscape, records landscape in Config, installs the view, and then calls the initSdk
 * hook for subclasses. The back key opens an exit confirmation built from string-table texts and
 * game stats, and interrupts the running level. exitApp clears the game's running flag, finishes
 * the activity and kills its own process.
 */
package cn.zx.project.tdzombie.channel;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.GActivity;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.project.tdzombie.GameView;
import cn.zx.project.tdzombie.ZombieGame;

public class GameActivity extends GActivity{
  GameView gameView = null;
  
  /**
   * Hook called last in onCreate, after the game view is set; it is empty here so subclasses can
   * add their own setup.
   */
  protected void initSdk(){
  }

  @Override
  public void onCreate(Bundle bundle){
    GameUtils.logVerbose("MainActivity", "onCreate!");
    super.onCreate(bundle);
    // Only a portrait request is switched; any other requested orientation is left as it is.
    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    Config.orientation = Configuration.ORIENTATION_LANDSCAPE;

    this.gameView = new GameView(this);
    setContentView(this.gameView);
    
    initSdk();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
    boolean bProcessed;
    switch (keyCode){
    // Back is always consumed here and never reaches the superclass.
    case KeyEvent.KEYCODE_BACK:
      confirmExit();
      bProcessed = true;
      break;
    default:
      bProcessed = super.onKeyDown(keyCode, event);
      break;
    }
    return bProcessed;
  }

  @Override
  protected void onResume(){
    GameUtils.logVerbose("MainActivity", "onResume!");
    // The landscape switch is applied again on each resume, before the superclass resume runs.
    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    super.onResume();
  }

  @Override
  public final void exitApp() {
    // The flag is cleared before finishing so the game loop stops before the process is killed.
    ZombieGame.getInstance().running = false;
    finish();
    Process.killProcess(Process.myPid());
  }

  @Override
  public final void confirmExit() {
    GameUtils.showConfirm(ZombieGame.getString(26), ZombieGame.getString(27)+ZombieGame.buildStatsText(), ZombieGame.getString(30), ZombieGame.getString(31), Command.create(ZombieGame.getInstance(), 7, null));
    // The level is interrupted as soon as the dialog is shown, before the player answers.
    ZombieGame.getInstance().interruptLevel();
  }
}
