package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.project.tdzombie.GameConstants;

/**
 * level result page
 */
public final class ResultPage2 extends PageBase implements cn.zx.project.tdzombie.save.ShopCallback {
	Command continueTimer = null;
	Command retryTimer = null;
	Command levelTimer = null;
    Command shopTimer = null;
    Command helpTimer = null;

    cn.zx.android.client.engine.ui2.Button background5 = null;
	cn.zx.android.client.engine.ui2.BasePanel panel = null;
	cn.zx.android.client.engine.ui2.Panel leftButton6 = null;
	cn.zx.android.client.engine.ui2.Panel rightButton6 = null;
	cn.zx.android.client.engine.ui2.Panel bottomButton = null;
	
	public ResultPage2() {
		super();
	}

	@Override
	public final void activate() {
		cn.zx.android.client.engine.AudioManager.getInstance().playSound(41);
		
		super.activate();
	}
	
	@Override
	public final void handleMessage(int id, Object[] args) {
		super.handleMessage(id, args);
		switch (id) {
			// Sent by continueTimer once the bottom bar animation stops. The page closes before
			// the scene is cleared.
			case 10010:
				close();
				cn.zx.project.tdzombie.ZombieGame.getInstance().level.reloadLevel();
				break;
			// Sent by retryTimer after the bottom bar animation. The page closes, then the level
			// returns to the main menu.
			case 10011:
				close();
				cn.zx.project.tdzombie.ZombieGame.getInstance().level.closeToMainMenu();
				break;
			// Messages 10012 and 10013 come from the left and right hit areas. Each runs the
			// bottom bar exit first, and its stop callback then sends 10010 or 10011.
			case 10012:
				exitAnimation.setStopCallback(continueTimer);
				exitAnimation.start();
				break;
			case 10013:
				exitAnimation.setStopCallback(retryTimer);
				exitAnimation.start();
				break;
            case 10014:
                // This page is passed along as the purchase callback, so onPurchaseResult runs on
                // it.
                cn.zx.project.tdzombie.ZombieGame.getInstance().openPage(17, this);
                break;
		}
	}

	@Override
	public final void createCommands() {
		continueTimer = cn.zx.android.client.engine.Command.create(this, 10010,
				null);
		retryTimer = cn.zx.android.client.engine.Command.create(this, 10011, null);
		levelTimer = cn.zx.android.client.engine.Command.create(this, 10012, null);
        shopTimer = cn.zx.android.client.engine.Command.create(this, 10013, null);
        helpTimer = cn.zx.android.client.engine.Command.create(this, 10014, null);
	}
	
	@Override
	public final void createViews() {
		background5 = new cn.zx.android.client.engine.ui2.Button();
		background5.setFlags(10);

			panel = new cn.zx.android.client.engine.ui2.BasePanel();

				panel.renderer = new cn.zx.android.client.engine.ui2.SpriteFrameRenderer(panel, CANCEL_KEY, 356, 470, 180, 310, 1);

			leftButton6 = new cn.zx.android.client.engine.ui2.Panel();

				// No renderer, so both buttons are invisible hit areas over the panel image.
				leftButton6.renderer = null;
				leftButton6.getProperties().put("CLICK", levelTimer);

			rightButton6 = new cn.zx.android.client.engine.ui2.Panel();

				rightButton6.renderer = null;
				rightButton6.getProperties().put("CLICK", shopTimer);

			bottomButton = new cn.zx.android.client.engine.ui2.Panel();

				bottomButton.renderer = new cn.zx.android.client.engine.ui2.SpriteFrameRenderer(bottomButton, GameConstants.abinFiles[66], 145, 170, 0, 170, 0);
				bottomButton.setClickListener(helpTimer);
	}

	@Override
	public final void layoutViews() {
		entryAnimation.clearTargets();
		entryAnimation.addTargets(panel, leftButton6, rightButton6);
		entryAnimation.start();

		exitAnimation.clearTargets();
		// The bottom bar is loaded here but started only by 10012 or 10013.
		exitAnimation.addTargets(panel, leftButton6, rightButton6);
		
		placeAt(background5, 0, 0);
		placeAt(panel, (cn.zx.android.client.engine.GameThread.getInstance().screenSize.width - panel.bounds.size.width) / 2, 0);
		// rightButton6 spans centerX-140 to centerX-40, and leftButton6 spans centerX+30 to
		// centerX+150.
		placeWithSize(rightButton6, cn.zx.android.client.engine.GameThread.getInstance().screenSize.width / 2 - 90 - 50, 375, 100, 50);
		placeWithSize(leftButton6, cn.zx.android.client.engine.GameThread.getInstance().screenSize.width / 2 + 90 - 60, 375, 120, 50);
        // bottomButton is placed only while vipActive is false.
        if (!cn.zx.project.tdzombie.ZombieGame.vipActive) {
            placeAt(bottomButton, 0, cn.zx.project.tdzombie.ZombieGame.getInstance().screenSize.height - bottomButton.bounds.size.height);
        }

		layoutButtons(false, false);
	}
	
	@Override
	public final void releaseViews() {
		continueTimer = null;
		retryTimer = null;
		levelTimer = null;
        shopTimer = null;

        background5 = null;
		panel = null;
		leftButton6 = null;
		rightButton6 = null;
	}
	
	@Override
	public void onPurchaseResult(int shopId) {
		// Every shopId is treated the same way.
		cn.zx.project.tdzombie.ZombieGame.vipActive = true;
		// Stored as the current time in milliseconds, written as a decimal string.
		cn.zx.project.tdzombie.ZombieGame.lastLoginDate = String.valueOf(System.currentTimeMillis());
		cn.zx.project.tdzombie.ZombieGame.rushCards += 10;
		// Sets unlockedFlags 12-17 and unlocks save-manager entries 0-5.
		for (int i = 0; i < 6; ++i) {
			cn.zx.project.tdzombie.ZombieGame.getInstance().unlockedFlags[i + 12] = true;
			cn.zx.project.tdzombie.ZombieGame.getSaveManager().unlock(i + 0);
		}
		bottomButton.setVisible(false);
		// Saves after every field above has changed, so they are written together.
		cn.zx.project.tdzombie.ZombieGame.getInstance().saveGame();

        close();
	}

	@Override
	public void onDismiss() {
		// do nothing
	}
}
