package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.OffsetImageRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.android.client.engine.widget.animation.ScaleAnimation;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.save.ShopCallback;

public final class LevelSelectScreen extends PageBase implements ShopCallback {
	public static final int buttonOffsets[];
	public static final int buttonYPositions[] = { 0x8f, 0x88, 0x8f };
	ScaleAnimation flashAnimation;
	Command startEvent;
	Command cancelEvent;
	Command resetEvent;
	Command toggleEvent;
	Command hideEvent;
	Command showEvent;
	Command backEvent;
	Button backdropLabel;
	BasePanel titlePanel;
	Panel leftButton4;
	Panel rightButton4;
	BasePanel levelPanels[];
	ImageElement levelImage;
	BasePanel progressBar;
	Panel footerPanel;

	static {
		int offsets[] = new int[3];
		offsets[2] = -1;
		buttonOffsets = offsets;
	}

	public LevelSelectScreen() {
		flashAnimation = null;
		startEvent = null;
		cancelEvent = null;
		resetEvent = null;
		toggleEvent = null;
		hideEvent = null;
		showEvent = null;
		backEvent = null;
		backdropLabel = null;
		titlePanel = null;
		leftButton4 = null;
		rightButton4 = null;
		levelPanels = null;
		levelImage = null;
		progressBar = null;
		footerPanel = null;
	}

	@Override
	public final void activate() {
		AudioManager.getInstance().playSound(40);
		super.activate();
	}

	@Override
	public final void handleMessage(int i, Object args[]) {
		super.handleMessage(i, args);
		switch (i) {

		case 10010:
			close();
			ZombieGame.getInstance().level.closeToMainMenu();
			break;

		case 10011:
			close();
			ZombieGame.getInstance().advanceCell();
			break;

		case 10012:
			bottomBar.setStopCallback(startEvent);
			bottomBar.start();
			break;

		case 10013:
			bottomBar.setStopCallback(cancelEvent);
			bottomBar.start();
			break;

		case 10015:
			leftButton4.setState(0);
			rightButton4.setState(0);
			break;

		case 10016:
			ZombieGame.getInstance().openPage(17, this);
			break;

		case 10014:
			for (int j = 0; j < levelPanels.length; j++)
				levelPanels[j].setVisible(true);

			flashAnimation.start();
			break;
		}
	}

	@Override
	public final void initControls() {
		startEvent = Command.create(this, 10010, null);
		cancelEvent = Command.create(this, 10011, null);
		resetEvent = Command.create(this, 10012, null);
		toggleEvent = Command.create(this, 10013, null);
		hideEvent = Command.create(this, 10014, null);
		showEvent = Command.create(this, 10015, null);
		backEvent = Command.create(this, 10016, null);
	}

	@Override
	public final void createViews() {
		backdropLabel = new Button();
		backdropLabel.setFlags(10);
		titlePanel = new BasePanel();
		titlePanel.renderer = new SpriteFrameRenderer(titlePanel, CANCEL_KEY, 356, 470, 180, 310, 0);
		leftButton4 = new Panel();
		leftButton4.renderer = null;
		leftButton4.setClickListener(resetEvent);
		rightButton4 = new Panel();
		rightButton4.renderer = null;
		rightButton4.getProperties().put("CLICK", toggleEvent);
		levelImage = ZombieGame.getBitmapAt(174);
		levelPanels = new BasePanel[ZombieGame.getInstance().level.result & 3];
		for (int i = 0; i < levelPanels.length; i++) {
			levelPanels[i] = new BasePanel();
			levelPanels[i].renderer = new OffsetImageRenderer(levelPanels[i],
					levelImage, levelImage.getWidth() / 2,
					levelImage.getHeight() / 2);
			levelPanels[i].setVisible(false);
			flashAnimation.addTargets(new UiComponent[] { levelPanels[i] });
		}

		progressBar = new BasePanel();
		progressBar.renderer = new LevelClearBanner(this, progressBar);
		footerPanel = new Panel();
		footerPanel.renderer = new SpriteFrameRenderer(footerPanel,
				GameConstants.abinFiles[66], 145, 170, 0, 170, 0);
		footerPanel.setClickListener(backEvent);
	}

	@Override
	public final void layoutViews() {
		topBar.clearTargets();
		topBar.addTargets(new UiComponent[] { titlePanel, leftButton4, rightButton4, progressBar });
		for (int i = 0; i < levelPanels.length; i++)
			topBar.addTargets(new UiComponent[] { levelPanels[i] });

		topBar.start();
		bottomBar.clearTargets();
		for (int j = 0; j < levelPanels.length; j++)
			bottomBar.addTargets(new UiComponent[] { levelPanels[j] });

		bottomBar.addTargets(new UiComponent[] { titlePanel, leftButton4, rightButton4, progressBar });
		placeAt(backdropLabel, 0, 0);
		placeAt(titlePanel, (GameThread.getInstance().screenSize.width - titlePanel.bounds.size.width) / 2, 0);
		placeWithSize(leftButton4, GameThread.getInstance().screenSize.width / 2 - 90 - 50, 375, 100, 50);
		placeWithSize(rightButton4, GameThread.getInstance().screenSize.width / 2 + 90 - 60, 375, 120, 50);
		placeWithSize(progressBar, ZombieGame.getInstance().screenSize.width / 2 - 100,
				ZombieGame.getInstance().screenSize.height / 2 + 30, 200, 20);
		for (int i = 0; i < levelPanels.length; i++) {
			BasePanel basePanel = levelPanels[i];
			int j = GameThread.getInstance().screenSize.width / 2 - (levelPanels[i].bounds.size.width * 3) / 2
					+ levelPanels[i].bounds.size.width * i;
			placeWithSize(basePanel, buttonOffsets[i] + j, buttonYPositions[i],
					levelPanels[i].bounds.size.width,
					levelPanels[i].bounds.size.height);
		}

		layoutButtons(false, false);
		leftButton4.setState(2);
		rightButton4.setState(2);
		topBar.setStopCallback(hideEvent);
		flashAnimation.setStopCallback(showEvent);
		if (!ZombieGame.vipActive)
			placeAt(footerPanel, 0,
					(ZombieGame.getInstance().screenSize.height - footerPanel.bounds.size.height));
	}

	@Override
	public final void releaseViews() {
		startEvent = null;
		cancelEvent = null;
		resetEvent = null;
		toggleEvent = null;
		backdropLabel = null;
		titlePanel = null;
		leftButton4 = null;
		rightButton4 = null;
		int j = 0;
		do {
			if (j >= levelPanels.length)
				break;
			levelPanels[j] = null;
			j++;
		} while (true);
	}

	@Override
	public final void onPurchaseResult(int i) {
		ZombieGame.vipActive = true;
		ZombieGame.lastLoginDate = String.valueOf(System.currentTimeMillis());
		ZombieGame.rushCards += 10;
		for (int j = 0; j < 6; j++) {
			ZombieGame.getInstance().unlockedFlags[j + 12] = true;
			ZombieGame.getSaveManager().unlock(j+0);
		}

		footerPanel.setVisible(false);
		ZombieGame.getInstance().saveGame();
	}

	@Override
	public final void initLayers() {
		super.initLayers();
		flashAnimation = new ScaleAnimation(new float[] { 0.1F, 0.3F, 0.6F,
				1.0F, 1.2F, 1.0F, 0.9F, 1.0F, 1.0F, 1.0F }, 15);
		timers.add(flashAnimation);
	}

	@Override
	public final void onDismiss() {
	}
}
