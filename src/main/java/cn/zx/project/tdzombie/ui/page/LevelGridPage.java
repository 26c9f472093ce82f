/*
 * Level selection for the current world: a MatrixPanel of level cells over a framed background, a
 * shop button, and a hint beside it that appears only when the shop has not been visited and no
 * tutorial is active. A cell tap sends 10010, and handleMessage then starts the selected level
 * unless its levelResults entry is -1. The first click handler sends 10008 with the exit animation
 * and both panels, and when that animation stops the scene page opens. As a ShopCallback, a result
 * with shop id 9 also starts the selected level.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.project.tdzombie.GameConstants;

/**
 * level selection page with a grid of levels
 */
public final class LevelGridPage extends PageBase implements cn.zx.project.tdzombie.save.ShopCallback {
	Command backCommand = null;
	Command scenePageCommand = null;
	Command cellClickCommand = null;
    Command shopPageCommand = null;
	
	cn.zx.android.client.engine.ui2.MatrixPanel levelSelector = null;
	cn.zx.android.client.engine.ui2.BasePanel levelPanel = null;
	cn.zx.android.client.engine.ui2.Panel shopButton = null;
	cn.zx.android.client.engine.ui2.BasePanel hintPanel = null;

	public LevelGridPage() {
		super();
	}

	@Override
	public final void createCommands() {
		// Message 10010 is handled in handleMessage and starts the selected level.
		cellClickCommand = cn.zx.android.client.engine.Command.create(this, 10010, new Object[0]);
		backCommand = cn.zx.android.client.engine.Command.create(this, 10005, new Object[0]);
		scenePageCommand = cn.zx.android.client.engine.Command.create(this, 10005,
				new Object[] { PageId.PAGE_SCENE });
        // Arguments are the page to open and the page to return to.
        shopPageCommand = cn.zx.android.client.engine.Command.create(this, 10005,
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
		levelSelector.getProperties().put("CLICK", cellClickCommand);
		
		levelPanel = new cn.zx.android.client.engine.ui2.BasePanel();
		levelPanel.renderer = new cn.zx.android.client.engine.ui2.SpriteFrameRenderer(levelPanel, CLOSE_KEY, 490, 466, 245, 250, 3);

		shopButton = new cn.zx.android.client.engine.ui2.Panel();
		// The shop button is drawn from abin file 32 and sends shopPageCommand through its click
		// listener.
		shopButton.renderer = new cn.zx.android.client.engine.ui2.SpriteAnimationRenderer(shopButton, GameConstants.abinFiles[32], 90, 90, 45, 45, 0);
		shopButton.setClickListener(shopPageCommand);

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
		entryAnimation.clearTargets();
		entryAnimation.addTargets(levelPanel, levelSelector);
		entryAnimation.start();
		
		// Bundles the exit animation and both panels as arguments of message 10008.
		Command startCommand = Command.create(this, 10008, new Object[] { exitAnimation, levelPanel, levelSelector });
		// When the exit animation ends, the scene page opens.
		exitAnimation.setStopCallback(scenePageCommand);
		
		// layout components
		int px = cn.zx.android.client.engine.GameThread.getInstance().screenSize.width - levelPanel.bounds.size.width >> 1;
		placeAt(levelPanel, px, 0);

		px = cn.zx.android.client.engine.GameThread.getInstance().screenSize.width - levelSelector.bounds.size.width >> 1;
		placeAt(levelSelector, px, 0);

		layoutButtons(true, true);
		// Both handlers are rebuilt on each layout. The help command carries getPageId() as its
		// second argument, the same page-then-return-page pair the shop command uses.
		setClickHandlers(startCommand, Command.create(this, 10005,
				new Object[] { PageId.PAGE_HELP, getPageId() }));

		// position of shop button
		placeAt(shopButton, 10, cn.zx.project.tdzombie.ZombieGame.getInstance().screenSize.height - shopButton.bounds.size.height - 10);
		
		if (cn.zx.project.tdzombie.ZombieGame.shopVisited || cn.zx.project.tdzombie.ZombieGame.tutorialActive) {
			// no hint panel
		}
		else {
			// Puts the hint beside the button's center, starting 10 px right of it.
			placeAt(hintPanel, shopButton.bounds.size.width / 2 + 10, cn.zx.project.tdzombie.ZombieGame.getInstance().screenSize.height - shopButton.bounds.size.height / 2 - 10);
		}
	}
	
	@Override
	public final void releaseViews() {
		scenePageCommand = null;
		backCommand = null;
		levelSelector = null;
		levelPanel = null;
		shopButton = null;
		hintPanel = null;
		shopPageCommand = null;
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
                // Read at message time, so this is the grid's current selection. It must be a
                // valid index into the selected world's row of levelResults.
                final int index = levelSelector.getSelIndex();
                // A cell holding -1 cannot be started, so a different sound plays and selectedLevel
                // stays put.
                if (game.levelResults[game.selectedWorld][index] != -1) {
                    // selectedLevel is assigned before updateSelection and startLevel are called,
                    // the same order onPurchaseResult uses.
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
		// Only shop id 9 is handled. It adds 5 rush cards and saves before starting the level.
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
