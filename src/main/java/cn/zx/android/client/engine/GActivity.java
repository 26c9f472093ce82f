/*
 * Hosts the game as a full-screen, title-less Activity. In onCreate it publishes itself through
 * getInstance and prepares AssetFile; GameSurface reads the window manager through that instance,
 * so onCreate must run first. Pause and resume are passed on to the GameThread singleton.
 */
package cn.zx.android.client.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.game.asset.res.io.AssetFile;

public class GActivity extends Activity {

	private static GActivity instance = null;
	
	public void exitApp() {

	}

	public void confirmExit() {
		
	}

	public static GActivity getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		instance = this;
		AssetFile.init(this);
		
		GameUtils.logWarn("onCreate" + hashCode());

		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onPause() {
		GameUtils.logVerbose("GActivity", "onPause!");
		super.onPause();
		GameThread.getInstance().pauseGame();
	}

	@Override
	protected void onRestart() {
		GameUtils.logVerbose("GActivity", "onRestart!");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		GameUtils.logVerbose("GActivity", "onResume!");
		super.onResume();
		GameThread.getInstance().resumeGame();
	}

	@Override
	protected void onStop() {
		GameUtils.logVerbose("GActivity", "onStop!");
		super.onStop();
	}

}
