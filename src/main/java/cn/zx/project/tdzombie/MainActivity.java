/*
 * Runs the game in a landscape-only activity: onCreate builds the GameView and the purchase
 * instance, the back key opens an exit confirmation that interrupts the level, and exitApp
 * schedules a notification, stops the game loop and kills the process.
 */
package cn.zx.project.tdzombie;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.GActivity;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.project.tdzombie.notification.NotificationScheduler;

import mm.purchasesdk.Purchase;

public class MainActivity extends GActivity {
	public static Purchase purchase;
	GameView gameView = null;
	@Override
	protected void onResume() {
		GameUtils.logVerbose(MainActivity.class.getSimpleName(), "onResume!");
		
		// Orientation is checked again on each resume, so a portrait request is switched back to
		// landscape.
		if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		GameUtils.logVerbose(MainActivity.class.getSimpleName(), "onCreate!");
		
		super.onCreate(savedInstanceState);
		if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// The shared engine Config is told the orientation is landscape, matching the request made
		// above.
		Config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		gameView = new GameView(this);
		setContentView(gameView);
		ZombieGame.getSaveManager();
		purchase=Purchase.getInstance();
		
		// A failure in setAppInfo is only printed, so onCreate still completes.
		try {
	         purchase.setAppInfo("YOUR_APP_ID","YOUR_APP_KEY");
	       } catch (Exception e) {
	           e.printStackTrace();
	       }
	}

	@Override
	public final void exitApp() {
		// Clearing running, finishing and then killing the process ends the app outright instead
		// of leaving it alive after finish.
		NotificationScheduler.scheduleNotice();
		ZombieGame.getInstance().running = false;
		finish();
		Process.killProcess(Process.myPid());
	}

	@Override
	public final void confirmExit() {
		GameUtils.showConfirm(ZombieGame.getString(26), ZombieGame.getString(27),
				ZombieGame.getString(30), ZombieGame.getString(31),
				Command.create(ZombieGame.getInstance(), 7, null));
		// The level is interrupted while the dialog is shown; its action reaches ZombieGame as
		// command 7.
		ZombieGame.getInstance().interruptLevel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true consumes the back key, so the superclass handler never sees it.
		case KeyEvent.KEYCODE_BACK:
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
