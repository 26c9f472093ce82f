/*
 * Level-failed screen: a result panel with two invisible hit areas, for retry and menu, plus a VIP
 * button that is placed only while VIP is off. A tap does not act at once. It sends 10012 or
 * 10013, which points the exit animation's stop callback at the matching command and starts it,
 * and only when the slide-out ends does 10010 or 10011 close the page and reload or leave the
 * level. The VIP button sends 10014, which opens page 17 with this page as its ShopCallback, and
 * the result comes back through onPurchaseResult.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.project.tdzombie.GameConstants;

/**
 * level failed page
 */
public final class LevelFailedPage extends PageBase implements cn.zx.project.tdzombie.save.ShopCallback {
	Command retryCommand = null;
	Command menuCommand = null;
	Command retryClickCommand = null;
    Command menuClickCommand = null;
    Command vipCommand = null;

    cn.zx.android.client.engine.ui2.Button backdrop = null;
	cn.zx.android.client.engine.ui2.BasePanel panel = null;
	cn.zx.android.client.engine.ui2.Panel retryButton = null;
	cn.zx.android.client.engine.ui2.Panel menuButton = null;
	cn.zx.android.client.engine.ui2.Panel vipButton = null;
	
	public LevelFailedPage() {
		super();
	}

	@Override
	public final void activate() {
		// The failure sound starts before the base activation builds the page.
		cn.zx.android.client.engine.AudioManager.getInstance().playSound(41);
		
		super.activate();
	}
	
	@Override
	public final void handleMessage(int id, Object[] args) {
		// Base handling runs first for every id; ids not listed below pass through with no further
		// effect.
		super.handleMessage(id, args);
		switch (id) {
			// Sent by retryCommand once the exit animation stops. The page closes before
			// the level is reloaded.
			case 10010:
				close();
				cn.zx.project.tdzombie.ZombieGame.getInstance().level.reloadLevel();
				break;
			// Sent by menuCommand after the exit animation. The page closes, then the level
			// returns to the main menu.
			case 10011:
				close();
				cn.zx.project.tdzombie.ZombieGame.getInstance().level.closeToMainMenu();
				break;
			// Messages 10012 and 10013 come from the left and right hit areas. Each runs the
			// exit animation first, and its stop callback then sends 10010 or 10011.
			case 10012:
				exitAnimation.setStopCallback(retryCommand);
				exitAnimation.start();
				break;
			case 10013:
				exitAnimation.setStopCallback(menuCommand);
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
		retryCommand = cn.zx.android.client.engine.Command.create(this, 10010,
				null);
		menuCommand = cn.zx.android.client.engine.Command.create(this, 10011, null);
		retryClickCommand = cn.zx.android.client.engine.Command.create(this, 10012, null);
        menuClickCommand = cn.zx.android.client.engine.Command.create(this, 10013, null);
        vipCommand = cn.zx.android.client.engine.Command.create(this, 10014, null);
	}
	
	@Override
	public final void createViews() {
		backdrop = new cn.zx.android.client.engine.ui2.Button();
		backdrop.setFlags(10);

			panel = new cn.zx.android.client.engine.ui2.BasePanel();

				panel.renderer = new cn.zx.android.client.engine.ui2.SpriteFrameRenderer(panel, RESULT_KEY, 356, 470, 180, 310, 1);

			retryButton = new cn.zx.android.client.engine.ui2.Panel();

				// No renderer, so both buttons are invisible hit areas over the panel image.
				retryButton.renderer = null;
				retryButton.getProperties().put("CLICK", retryClickCommand);

			menuButton = new cn.zx.android.client.engine.ui2.Panel();

				menuButton.renderer = null;
				menuButton.getProperties().put("CLICK", menuClickCommand);

			vipButton = new cn.zx.android.client.engine.ui2.Panel();

				// Frames come from abin file 66. Unlike the two hit areas, this button uses
				// setClickListener instead of the CLICK property.
				vipButton.renderer = new cn.zx.android.client.engine.ui2.SpriteFrameRenderer(vipButton, GameConstants.abinFiles[66], 145, 170, 0, 170, 0);
				vipButton.setClickListener(vipCommand);
	}

	@Override
	public final void layoutViews() {
		entryAnimation.clearTargets();
		// vipButton and the backdrop are not targets, so they stay in place while the panel and
		// hit areas animate.
		entryAnimation.addTargets(panel, retryButton, menuButton);
		entryAnimation.start();

		exitAnimation.clearTargets();
		// The exit animation is loaded here but started only by 10012 or 10013.
		exitAnimation.addTargets(panel, retryButton, menuButton);
		
		placeAt(backdrop, 0, 0);
		// The panel is centred horizontally at the top. For example, an 800 px screen and a 400 px
		// panel give x = 200.
		placeAt(panel, (cn.zx.android.client.engine.GameThread.getInstance().screenSize.width - panel.bounds.size.width) / 2, 0);
		// menuButton spans centerX-140 to centerX-40, and retryButton spans centerX+30 to
		// centerX+150.
		placeWithSize(menuButton, cn.zx.android.client.engine.GameThread.getInstance().screenSize.width / 2 - 90 - 50, 375, 100, 50);
		placeWithSize(retryButton, cn.zx.android.client.engine.GameThread.getInstance().screenSize.width / 2 + 90 - 60, 375, 120, 50);
        // vipButton is placed only while vipActive is false.
        if (!cn.zx.project.tdzombie.ZombieGame.vipActive) {
            placeAt(vipButton, 0, cn.zx.project.tdzombie.ZombieGame.getInstance().screenSize.height - vipButton.bounds.size.height);
        }

		layoutButtons(false, false);
	}
	
	@Override
	public final void releaseViews() {
		retryCommand = null;
		menuCommand = null;
		retryClickCommand = null;
        menuClickCommand = null;

        backdrop = null;
		panel = null;
		retryButton = null;
		menuButton = null;
	}
	
	@Override
	public void onPurchaseResult(int shopId) {
		// Every shopId is treated the same way.
		cn.zx.project.tdzombie.ZombieGame.vipActive = true;
		// Stored as the current time in milliseconds, written as a decimal string.
		cn.zx.project.tdzombie.ZombieGame.lastLoginDate = String.valueOf(System.currentTimeMillis());
		// Each call adds another ten, so repeated purchase results stack.
		cn.zx.project.tdzombie.ZombieGame.rushCards += 10;
		// Sets unlockedFlags 12-17 and unlocks save-manager entries 0-5.
		for (int i = 0; i < 6; ++i) {
			cn.zx.project.tdzombie.ZombieGame.getInstance().unlockedFlags[i + 12] = true;
			cn.zx.project.tdzombie.ZombieGame.getSaveManager().unlock(i + 0);
		}
		// Hidden at once, without waiting for a new layout; a later layout would not place it,
		// because vipActive is now true.
		vipButton.setVisible(false);
		// Saves after every field above has changed, so they are written together.
		cn.zx.project.tdzombie.ZombieGame.getInstance().saveGame();

        // close runs after the save, so the page goes away only once the rewards are stored.
        close();
	}

	@Override
	public void onDismiss() {
		// do nothing
	}
}
