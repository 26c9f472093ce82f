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

public final class ConfirmScreen extends PageBase {

	Command doneCommand;
	Command rewardCommand;
	Command topBarCommand;
	Command hideCommand;
	BasePanel dialogPanel;
	Panel confirmButton;
	Button background;
	BasePanel spinnerPanel;

	public ConfirmScreen() {
		doneCommand = null;
		rewardCommand = null;
		topBarCommand = null;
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
			ZombieGame.lastLoginDate = String.valueOf(System.currentTimeMillis());
			ZombieGame.rushCards += 10;
			ZombieGame.getInstance().saveGame();
			bottomBar.setStopCallback(doneCommand);
			bottomBar.start();
			break;

		case 10011:
			if (topBar.isRunning())
				topBar.stop();
			break;
		}
	}

	@Override
	public final void initControls() {
		doneCommand = Command.create(this, 10002, null);
		rewardCommand = Command.create(this, 10012, null);
		topBarCommand = Command.create(this, 10010, null);
		hideCommand = Command.create(this, 10011, null);
	}

	@Override
	public final void createViews() {
		background = new Button();
		background.setFlags(10);
		dialogPanel = new BasePanel();
		String s = GameConstants.abinFiles[28];
		dialogPanel.renderer = new SpriteFrameRenderer(dialogPanel, s, 410, 410, 205, 210, 1);
		confirmButton = new Panel();
		confirmButton.renderer = new BlankRenderer(confirmButton);
		confirmButton.setClickListener(rewardCommand);
		spinnerPanel = new BasePanel();
		spinnerPanel.renderer = new LoadingSpinnerSprite(this, spinnerPanel);
	}

	@Override
	public final void layoutViews() {
		placeAt(background, 0, 0);
		topBar.clearTargets();
		topBar.addTargets(new UiComponent[] { dialogPanel, confirmButton, spinnerPanel });
		topBar.setStopCallback(topBarCommand);
		topBar.start();
		bottomBar.setStartCallback(hideCommand);
		bottomBar.addTargets(new UiComponent[] { dialogPanel, confirmButton, spinnerPanel });
		placeAt(dialogPanel, (GameThread.getInstance().screenSize.width - dialogPanel.bounds.size.width) / 2, 0);
		placeAt(confirmButton, (GameThread.getInstance().screenSize.width - confirmButton.bounds.size.width) / 2 + 0, dialogPanel.bounds.origin.y
				+ dialogPanel.bounds.size.height - confirmButton.bounds.size.height);
		placeAt(spinnerPanel, GameThread.getInstance().screenSize.width / 2 + 100,
				GameThread.getInstance().screenSize.height / 2 - 200);
	}

	@Override
	public final void releaseViews() {
		rewardCommand = null;
		topBarCommand = null;
		hideCommand = null;
		dialogPanel = null;
		background = null;
		doneCommand = null;
	}
}
