package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.project.tdzombie.GameConstants;

/**
 * level selection page with a grid of levels
 */
public final class LevelSelectPage2 extends PageBase implements cn.zx.project.tdzombie.save.ShopCallback {
	Command backTimer = null;
	Command scenePageTimer = null;
	Command startTimer = null;
    Command shopPageTimer = null;
	
	cn.zx.android.client.engine.ui2.MatrixPanel levelSelector = null;
	cn.zx.android.client.engine.ui2.BasePanel levelPanel = null;
	cn.zx.android.client.engine.ui2.Panel helpIcon = null;
	cn.zx.android.client.engine.ui2.BasePanel hintPanel = null;

	public LevelSelectPage2() {
		super();
	}

	@Override
	public final void initControls() {
		// Message 10010 is handled in handleMessage and starts the selected level.
		startTimer = cn.zx.android.client.engine.Command.create(this, 10010, new Object[0]);
		backTimer = cn.zx.android.client.engine.Command.create(this, 10005, new Object[0]);
		scenePageTimer = cn.zx.android.client.engine.Command.create(this, 10005,
				new Object[] { PageId.PAGE_SCENE });
        // Arguments are the page to open and the page to return to.
        shopPageTimer = cn.zx.android.client.engine.Command.create(this, 10005,
                new Object[] { PageId.PAGE_SHOP, PageId.PAGE_LEVEL });
	}
	
	@Override
	public final void createViews() {
		// level selector, the select command is assigned in layoutViews()
		levelSelector = new cn.zx.android.client.engine.ui2.MatrixPanel();
		levelSelector.setGrid(3, 4);
		levelSelector.setLayout(20, 98, 112, 112);
		levelSelector.renderer = new cn.zx.project.tdzombie.ui.widget.GridOverlay(levelSelector);
		// A cell click sends 10010, which reads getSelIndex() at that moment.
		levelSelector.getProperties().put("CLICK", startTimer);
		
		levelPanel = new cn.zx.android.client.engine.ui2.BasePanel();
		levelPanel.renderer = new cn.zx.android.client.engine.ui2.SpriteFrameRenderer(levelPanel, CLOSE_KEY, 490, 466, 245, 250, 3);

		helpIcon = new cn.zx.android.client.engine.ui2.Panel();
		helpIcon.renderer = new cn.zx.android.client.engine.ui2.SpriteAnimationRenderer(helpIcon, GameConstants.abinFiles[32], 90, 90, 45, 45, 0);
		helpIcon.setClickListener(shopPageTimer);

		// This test must match the one in layoutViews. hintPanel is created only here, and placing
		// it while null would fail.
		if (cn.zx.project.tdzombie.ZombieGame.shopVisited || cn.zx.project.tdzombie.ZombieGame.tutorialActive) {
			// no hint panel
		}
		else {
			hintPanel = new cn.zx.android.client.engine.ui2.BasePanel();
			hintPanel.renderer = new cn.zx.android.client.engine.ui2.SpriteAnimationRenderer(hintPanel, GameConstants.abinFiles[22], 0, 0, 0, 0, 0);
		}
	}

	@Override
	public final void layoutViews() {
		topBar.clearTargets();
		topBar.addTargets(levelPanel, levelSelector);
		topBar.start();
		
		// Bundles the bottom bar and both panels as arguments of message 10008.
		Command startCommand = Command.create(this, 10008, new Object[] { bottomBar, levelPanel, levelSelector });
		// When the bottom bar animation ends, the scene page opens.
		bottomBar.setStopCallback(scenePageTimer);
		
		// layout components
		int px = cn.zx.android.client.engine.GameThread.getInstance().screenSize.width - levelPanel.bounds.size.width >> 1;
		placeAt(levelPanel, px, 0);

		px = cn.zx.android.client.engine.GameThread.getInstance().screenSize.width - levelSelector.bounds.size.width >> 1;
		placeAt(levelSelector, px, 0);

		layoutButtons(true, true);
		setClickHandlers(startCommand, Command.create(this, 10005,
				new Object[] { PageId.PAGE_HELP, getPageId() }));

		// position of hint icon
		placeAt(helpIcon, 10, cn.zx.project.tdzombie.ZombieGame.getInstance().screenSize.height - helpIcon.bounds.size.height - 10);
		
		if (cn.zx.project.tdzombie.ZombieGame.shopVisited || cn.zx.project.tdzombie.ZombieGame.tutorialActive) {
			// no hint panel
		}
		else {
			// Puts the hint beside the icon's center, starting 10 px right of it.
			placeAt(hintPanel, helpIcon.bounds.size.width / 2 + 10, cn.zx.project.tdzombie.ZombieGame.getInstance().screenSize.height - helpIcon.bounds.size.height / 2 - 10);
		}
	}
	
	@Override
	public final void releaseViews() {
		scenePageTimer = null;
		backTimer = null;
		levelSelector = null;
		levelPanel = null;
		helpIcon = null;
		hintPanel = null;
		shopPageTimer = null;
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public final void handleMessage(int id, Object[] args) {
		super.handleMessage(id, args);
		switch (id) {
            case 10010:
                final cn.zx.project.tdzombie.ZombieGame game = cn.zx.project.tdzombie.ZombieGame.getInstance();
                final int index = levelSelector.getSelIndex();
                // A cell holding -1 cannot be started, so a different sound plays and the cursor
                // stays put.
                if (game.levelResults[game.selectedWorld][index] != -1) {
                    game.selectedLevel = index;
                    game.updateSelection();
                    game.startLevel();
                    cn.zx.android.client.engine.AudioManager.getInstance().playSound(45);
                }
                else {
                    cn.zx.android.client.engine.AudioManager.getInstance().playSound(7);
                }
                break;
		}
	}
	
	@Override
	public void onPurchaseResult(int shopId) {
		// Only shop id 9 is handled. It adds 5 gold and saves before starting the level.
		if (shopId == 9) {
			cn.zx.project.tdzombie.ZombieGame.rushCards += 5;
			cn.zx.project.tdzombie.ZombieGame.getInstance().saveGame();
			
			// start the selected level
			cn.zx.project.tdzombie.ZombieGame game = cn.zx.project.tdzombie.ZombieGame.getInstance();
			// The level started is the one currently selected in the grid.
			game.selectedLevel = levelSelector.getSelIndex();
			game.updateSelection();
			game.startLevel();
		}
	}
}
