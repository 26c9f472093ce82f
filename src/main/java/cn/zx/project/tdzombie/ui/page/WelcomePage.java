/*
 * Runs the welcome dialog: a sprite-frame dialog, two invisible buttons over its bottom edge and a
 * spinner, which enter and leave together by animation. The right button claims the reward, which
 * adds one rush card, stamps lastLoginDate and saves, then exits to doneCommand. The left button
 * exits to shopCommand, which opens page 17 with this page as its ShopCallback. onPurchaseResult
 * grants VIP, ten rush cards and towers 12-17, then saves and closes. getDialogStyle and
 * getRewardCommand can be overridden to change the frame index and the right button's command.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.BlankRenderer;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.save.ShopCallback;

public class WelcomePage extends PageBase implements ShopCallback {

	Command doneCommand;
	Command rewardCommand;
	Command entryEndCommand;
	Command hideCommand;
	Command shopCommand;
	Command buyCommand;
	BasePanel dialogPanel;
	Panel leftButton;
	Panel rightButton;
	Button background;
	BasePanel spinnerPanel;
	Button overlay;

	public WelcomePage() {
		doneCommand = null;
		rewardCommand = null;
		entryEndCommand = null;
		hideCommand = null;
		shopCommand = null;
		buyCommand = null;
		dialogPanel = null;
		leftButton = null;
		rightButton = null;
		background = null;
		spinnerPanel = null;
		overlay = null;
	}

	@Override
	public final void handleMessage(int i, Object args[]) {
		super.handleMessage(i, args);
		switch (i) {
		default:
			break;

		// 10011 is sent when the exit animation starts; it stops an entry animation that is still
		// running.
		case 10011:
			if (entryAnimation.isRunning())
				entryAnimation.stop();
			break;

		case 10012:
			// The full-screen overlay is placed before the exit plays; onDismiss removes it again.
			placeWithSize(overlay, 0, 0, ZombieGame.getInstance().screenSize.width,
					ZombieGame.getInstance().screenSize.height);
			// lastLoginDate holds the current milliseconds as a decimal string.
			ZombieGame.lastLoginDate = String.valueOf(System.currentTimeMillis());
			ZombieGame.rushCards++;
			// Saved at once, not when the exit animation ends.
			ZombieGame.getInstance().saveGame();
			exitAnimation.setStopCallback(doneCommand);
			exitAnimation.start();
			break;

		case 10013:
			placeWithSize(overlay, 0, 0, ZombieGame.getInstance().screenSize.width,
					ZombieGame.getInstance().screenSize.height);
			// Unlike the reward path, nothing is granted or saved here; the exit ends by sending
			// shopCommand.
			exitAnimation.setStopCallback(shopCommand);
			exitAnimation.start();
			break;

		case 10014:
			// Passes this page, which implements ShopCallback and so receives onPurchaseResult.
			ZombieGame.getInstance().openPage(17, this);
			break;
		}
	}

	@Override
	public final void createCommands() {
		doneCommand = Command.create(this, 10002, null);
		rewardCommand = Command.create(this, 10012, null);
		entryEndCommand = Command.create(this, 10010, null);
		hideCommand = Command.create(this, 10011, null);
		shopCommand = Command.create(this, 10014, null);
		buyCommand = Command.create(this, 10013, null);
	}

	@Override
	public final void createViews() {
		background = new Button();
		background.setFlags(10);
		dialogPanel = new BasePanel();
		// The frame index comes from getDialogStyle, 0 here; WelcomeVipPage uses frame 1 of the
		// same sprite.
		dialogPanel.renderer = new SpriteFrameRenderer(dialogPanel, GameConstants.abinFiles[28], 410, 410, 205, 210, getDialogStyle());
		leftButton = new Panel();
		leftButton.renderer = new BlankRenderer(leftButton);
		leftButton.setClickListener(buyCommand);
		rightButton = new Panel();
		rightButton.renderer = new BlankRenderer(rightButton);
		// Goes through getRewardCommand so that a subclass can change the right button's action.
		// createCommands must have run first, or the listener is null.
		rightButton.setClickListener(getRewardCommand());
		spinnerPanel = new BasePanel();
		spinnerPanel.renderer = new WelcomeSpinnerSprite(this, spinnerPanel);
		overlay = new Button();
		overlay.setFlags(9);
	}

	public int getDialogStyle() {
		return 0;
	}

	public Command getRewardCommand() {
		return rewardCommand;
	}

	@Override
	public final void layoutViews() {
		placeAt(background, 0, 0);
		entryAnimation.clearTargets();
		// The same four targets are given to both animations, so the views enter and leave
		// together.
		entryAnimation.addTargets(new UiComponent[] { dialogPanel, leftButton, rightButton, spinnerPanel });
		entryAnimation.setStopCallback(entryEndCommand);
		entryAnimation.start();
		exitAnimation.setStartCallback(hideCommand);
		exitAnimation.addTargets(new UiComponent[] { dialogPanel, leftButton, rightButton, spinnerPanel });
		placeAt(dialogPanel, (GameThread.getInstance().screenSize.width - dialogPanel.bounds.size.width) / 2, 0);
		// Both buttons sit on the dialog's bottom edge, 95 pixels either side of centre; on an
		// 800-wide screen a 120-wide button lands at x 245 on the left and x 435 on the right.
		placeAt(leftButton, (GameThread.getInstance().screenSize.width - leftButton.bounds.size.width) / 2 - 95, dialogPanel.bounds.origin.y
				+ dialogPanel.bounds.size.height - leftButton.bounds.size.height);
		placeAt(rightButton, (GameThread.getInstance().screenSize.width - rightButton.bounds.size.width) / 2 + 95, dialogPanel.bounds.origin.y
				+ dialogPanel.bounds.size.height - rightButton.bounds.size.height);
		placeAt(spinnerPanel, GameThread.getInstance().screenSize.width / 2 + 100,
				GameThread.getInstance().screenSize.height / 2 - 200);
	}

	@Override
	public final void releaseViews() {
		rewardCommand = null;
		entryEndCommand = null;
		hideCommand = null;
		dialogPanel = null;
		leftButton = null;
		background = null;
		doneCommand = null;
		shopCommand = null;
		buyCommand = null;
	}

	@Override
	public final void onDismiss() {
		// Replays the entry and removes the overlay placed for the exit, so the dialog shows
		// again.
		entryAnimation.start();
		children.remove(overlay);
	}

	@Override
	public void onPurchaseResult(int i) {
		ZombieGame.vipActive = true;
		ZombieGame.lastLoginDate = String.valueOf(System.currentTimeMillis());
		ZombieGame.rushCards += 10;
		// j runs from 0 to 5, setting unlockedFlags 12-17 and calling the save manager's unlock
		// with 0-5, the same offset of 12 that TowerPickGrid uses for prices.
		for (int j = 0; j < 6; j++) {
			ZombieGame.getInstance().unlockedFlags[j + 12] = true;
			ZombieGame.getSaveManager().unlock(j+0);
		}
		ZombieGame.getInstance().saveGame();
		close();
	}
}
