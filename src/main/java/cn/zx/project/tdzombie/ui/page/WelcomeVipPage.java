/*
 * Runs the VIP form of the welcome dialog: frame 1 of the same dialog sprite, one invisible
 * confirm button centred on its bottom edge, and the VIP spinner. Confirming adds ten rush cards,
 * stamps lastLoginDate and saves, then plays the exit animation, whose end sends doneCommand.
 * Entry and exit animate the three views together, and the start of the exit cuts any running
 * entry short. Unlike WelcomePage it has no shop path and no overlay.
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

public final class WelcomeVipPage extends PageBase {

	Command doneCommand;
	Command rewardCommand;
	Command entryEndCommand;
	Command hideCommand;
	BasePanel dialogPanel;
	Panel confirmButton;
	Button background;
	BasePanel spinnerPanel;

	public WelcomeVipPage() {
		doneCommand = null;
		rewardCommand = null;
		entryEndCommand = null;
		hideCommand = null;
		dialogPanel = null;
		confirmButton = null;
		background = null;
		spinnerPanel = null;
	}

	@Override
	public final void handleMessage(int i, Object args[]) {
		super.handleMessage(i, args);
		switch (i) {
		default:
			break;

		case 10012:
			// lastLoginDate is stored as a decimal string of the current milliseconds.
			ZombieGame.lastLoginDate = String.valueOf(System.currentTimeMillis());
			ZombieGame.rushCards += 10;
			// Saved at once; the exit animation then ends by sending doneCommand.
			ZombieGame.getInstance().saveGame();
			exitAnimation.setStopCallback(doneCommand);
			exitAnimation.start();
			break;

		// Sent when the exit animation starts; it stops an entry animation that is still running.
		case 10011:
			if (entryAnimation.isRunning())
				entryAnimation.stop();
			break;
		}
	}

	@Override
	public final void createCommands() {
		doneCommand = Command.create(this, 10002, null);
		rewardCommand = Command.create(this, 10012, null);
		entryEndCommand = Command.create(this, 10010, null);
		hideCommand = Command.create(this, 10011, null);
	}

	@Override
	public final void createViews() {
		background = new Button();
		background.setFlags(10);
		dialogPanel = new BasePanel();
		dialogPanel.renderer = new SpriteFrameRenderer(dialogPanel, GameConstants.abinFiles[28], 410, 410, 205, 210, 1);
		confirmButton = new Panel();
		confirmButton.renderer = new BlankRenderer(confirmButton);
		// rewardCommand must already exist, so createCommands has to run before createViews.
		confirmButton.setClickListener(rewardCommand);
		spinnerPanel = new BasePanel();
		spinnerPanel.renderer = new WelcomeVipSpinnerSprite(this, spinnerPanel);
	}

	@Override
	public final void layoutViews() {
		placeAt(background, 0, 0);
		entryAnimation.clearTargets();
		entryAnimation.addTargets(new UiComponent[] { dialogPanel, confirmButton, spinnerPanel });
		// The 10010 sent when the entry ends is not handled here and reaches only the base
		// handler.
		entryAnimation.setStopCallback(entryEndCommand);
		entryAnimation.start();
		exitAnimation.setStartCallback(hideCommand);
		exitAnimation.addTargets(new UiComponent[] { dialogPanel, confirmButton, spinnerPanel });
		placeAt(dialogPanel, (GameThread.getInstance().screenSize.width - dialogPanel.bounds.size.width) / 2, 0);
		// Centred on the dialog's bottom edge; on an 800-wide screen a 200-wide button lands at x
		// 300.
		placeAt(confirmButton, (GameThread.getInstance().screenSize.width - confirmButton.bounds.size.width) / 2, dialogPanel.bounds.origin.y
				+ dialogPanel.bounds.size.height - confirmButton.bounds.size.height);
		placeAt(spinnerPanel, GameThread.getInstance().screenSize.width / 2 + 100,
				GameThread.getInstance().screenSize.height / 2 - 200);
	}

	@Override
	public final void releaseViews() {
		rewardCommand = null;
		entryEndCommand = null;
		hideCommand = null;
		dialogPanel = null;
		background = null;
		doneCommand = null;
	}
}
