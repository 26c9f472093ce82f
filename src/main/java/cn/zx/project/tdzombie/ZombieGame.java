/*
 * Acts as the game's main loop thread and also receives shop results for its own purchase
 * requests. It holds the player's progress: per-level results, the unlock frontier, unlocked
 * flags, seen monsters, and static flags for tutorial, shop, VIP, rush cards and last login.
 * loadData restores progress from a primary save or its backup, then reads the level and table
 * data from one shared binary stream. Every frame, update runs the child pages and the scene, then
 * onUpdate settles any purchase queued by openPage. Changes to progress are written back through
 * saveGame, which uses the same field order that loadState reads.
 */
package cn.zx.project.tdzombie;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Environment;
import android.view.SurfaceHolder;

import cn.zx.android.client.engine.io.DataReader;
import cn.zx.android.client.engine.io.DataWriter;
import cn.zx.android.client.engine.background.Background;
import cn.zx.android.client.engine.ui.TouchContainer;
import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.Element;
import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.GameSurface;
import cn.zx.android.client.engine.Sprite;
import cn.app.common.util.storage.GameSaveReader;
import cn.zx.project.tdzombie.save.MMPurchase;
import cn.zx.project.tdzombie.save.ShopBase;
import cn.zx.project.tdzombie.save.ShopCallback;
import cn.zx.project.tdzombie.data.ItemTable;
import cn.zx.project.tdzombie.data.LevelTable;
import cn.zx.project.tdzombie.data.PathTable;
import cn.zx.project.tdzombie.data.RouteTable;
import cn.zx.project.tdzombie.data.TextTable;
import cn.zx.project.tdzombie.data.UnitTable;
import cn.zx.project.tdzombie.play.PlayScene;
import cn.zx.project.tdzombie.play.SceneState;
import cn.zx.project.tdzombie.ui.page.MainMenuPage;
import cn.zx.project.tdzombie.ui.page.MenuBackgroundPage;
import cn.zx.project.tdzombie.ui.page.EquipmentPanel;
import cn.zx.project.tdzombie.ui.page.BlankPage;
import cn.zx.project.tdzombie.ui.page.PageBase;
import cn.zx.project.tdzombie.ui.page.PageId;

import java.io.IOException;
import java.util.Iterator;

/**
 * Only one instance is used: getInstance casts the engine's single GameThread, and the static
 * helpers read progress through it.
 */
public final class ZombieGame extends GameThread implements ShopCallback {
	/**
	 * Indexes into levelResults and levelRewards. getLinearCell, recordLevelResult and
	 * claimCellReward all read the current pair.
	 */
	public int selectedLevel, selectedWorld;
	public BlankPage glassPage;
	/**
	 * Set by pauseGame and cleared by resumeGame. While true, runGameLoop sleeps after each
	 * presented frame instead of starting the next one.
	 */
	boolean waiting;
	/**
	 * Starts empty here, and nothing in this class fills it.
	 */
	public int[] equippedTowers;

	/**
	 * Saved and restored with the progress. updateGuide turns it off once the guide passes its
	 * last step.
	 */
	public static boolean tutorialActive = true;
	/**
	 * Set by showGuide so that updateGuide does not open a second guide page while one is showing.
	 */
	public static boolean guideShowing = false;
	public int lastOpenWorld;
	public int lastOpenLevel;
	/**
	 * Reward id per cell, laid out like levelResults. Ids 12 to 17 map to cannon slots 0 to 5
	 * through toCannonSlot.
	 */
	public int[][] levelRewards;
	/**
	 * Eighteen flags, with index 0 open from the start. Indices 12 to 17 are the cannon unlocks
	 * that buildStatsText and getCannonTotal read, so both need the array to have at least 18
	 * entries.
	 */
	public boolean[] unlockedFlags;
	/**
	 * Twenty-four flags. They are only saved and loaded here.
	 */
	public boolean[] seenMonsters;
	public EquipmentPanel loadoutPanel;
	public static boolean vipActive = false;
	public static String lastLoginDate = "2014-1-1";
	/**
	 * Index into guidePages, so it must stay between 0 and 12 whenever showGuide runs.
	 */
	public static int guideIndex = 0;
	public PlayScene level;
	/**
	 * These switch fields hold one pending purchase request, set by openPageReplacing and consumed
	 * and reset by onUpdate on the next frame.
	 */
	boolean switchPending;
	int switchTarget;
	boolean switchReplace;
	public static boolean girlRushSeen = false;
	ShopCallback switchPage;
	Background audioHandle;
	/**
	 * Rush card count, saved with the progress. In the stats text each card is counted as worth 2.
	 */
	public static int rushCards = 0;
	/**
	 * Created by getSaveManager on its first call and shared afterwards. resetGame, saveState and
	 * loadState all go through it.
	 */
	private static ShopBase saveManager = null;
	public static boolean shopVisited = false;

	/**
	 * Thirteen guide steps indexed by guideIndex. PAGE_GUIDE_SHOW appears at indices 0, 4 and 10.
	 */
	public static final PageId[] guidePages = { PageId.PAGE_GUIDE_SHOW,
			PageId.PAGE_GUIDE_CLICKMONSTER, PageId.PAGE_GUIDE_SHOWMONSTER,
			PageId.PAGE_GUIDE_CLICKTOWER, PageId.PAGE_GUIDE_SHOW,
			PageId.PAGE_GUIDE_STARTGAME, PageId.PAGE_GUIDE_CLICKFIELD,
			PageId.PAGE_GUIDE_TOWERBUILD, PageId.PAGE_GUIDE_CLICKUPGRADE,
			PageId.PAGE_GUIDE_TOWERUPGRADE, PageId.PAGE_GUIDE_SHOW,
			PageId.PAGE_GUIDE_PAYTOWERSHOW, PageId.PAGE_GUIDE_GIRLRUSH };
	/**
	 * Hash codes of the children taken at the start of update. They are used to spot changes to
	 * the child list during the frame.
	 */
	int[] lastIds = null;
	// Per-level results: -1 locked, low two bits the stars, bit value 4 a clear.
	public int[][] levelResults = new int[][] { { 0, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
			{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
			{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 } };
	public int[] loadoutSlots;

	/**
	 * Sets progress to a fresh game and then works out the screen scale. For example, a screen
	 * twice the design width gives scaleFactorX 2.0.
	 */
	public ZombieGame(SurfaceHolder holder) {
		super(holder);

		// -1 marks a cell with no reward. loadLevelHeader fills this array, and its 4 by 12 shape
		// matches levelResults.
		this.levelRewards = new int[][] { { -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1 }, { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
				{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
				{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 } };
		this.lastOpenWorld = 0;
		this.lastOpenLevel = 0;
		this.unlockedFlags = new boolean[18];
		this.unlockedFlags[0] = true;
		this.seenMonsters = new boolean[24];
		this.loadoutSlots = null;
		this.loadoutPanel = null;
		this.level = null;
		this.selectedLevel = 0;
		this.selectedWorld = 0;
		this.glassPage = null;
		this.waiting = false;
		this.switchPending = false;
		this.switchTarget = -1;
		this.switchReplace = false;
		this.switchPage = null;
		this.audioHandle = null;
		this.equippedTowers = new int[0];

		// The factors are worked out only when scaling is on. An exact match to the design size
		// then turns scaling off and forces both factors to 1.
		if (GameConstants.scaleEnabled) {
			GameConstants.scaleFactorX = ((float) screenSize.width / GameConstants.designWidth);
			GameConstants.scaleFactorY = ((float) screenSize.height / GameConstants.designHeight);
		}

		if (GameConstants.designWidth == screenSize.width
				&& GameConstants.designHeight == screenSize.height) {
			GameConstants.scaleEnabled = false;
			GameConstants.scaleFactorX = 1.0f;
			GameConstants.scaleFactorY = 1.0f;
		}
	}

	/**
	 * Creates the shop manager on first use. Later calls return the same object.
	 */
	public static ShopBase getSaveManager() {
		if (saveManager == null) {
			saveManager = new MMPurchase();
		}
		return saveManager;
	}

	/**
	 * Returns -1 if the current cell has no reward, the id is outside unlockedFlags, or the flag
	 * is already set. Otherwise it returns the reward id.
	 */
	public final int claimCellReward() {
		int cellVal;
		if (this.levelRewards[this.selectedWorld][this.selectedLevel] == -1
				|| this.levelRewards[this.selectedWorld][this.selectedLevel] >= this.unlockedFlags.length
				|| this.unlockedFlags[this.levelRewards[this.selectedWorld][this.selectedLevel]]) {
			cellVal = -1;
		} else {
			cellVal = this.levelRewards[this.selectedWorld][this.selectedLevel];
			// Cannon rewards, ids 12 to 17, are returned without setting their flag or saving. Any
			// other id is marked unlocked and saved at once.
			if (toCannonSlot(cellVal) == -1) {
				this.unlockedFlags[cellVal] = true;
				saveGame();
			}
		}
		return cellVal;
	}

	/**
	 * During guide steps 6, 8, 10, 11 and 12 the guide page is shown instead. Past step 12 the 5
	 * rush cards are granted once, and tutorialActive turns off so it cannot repeat. level must be
	 * non-null.
	 */
	public final void updateGuide() {
		if (tutorialActive && !guideShowing) {
			if ((guideIndex == 6) || (guideIndex == 8) || (guideIndex == 10)
					|| (guideIndex == 11) || (guideIndex == 12)) {
				showGuide((PageBase) null);
			} else if (guideIndex > 12) {
				this.level.setState(SceneState.SS_PLAY);
				tutorialActive = false;
				rushCards += 5;
				saveGame();
			}
		}
	}

	/**
	 * Opens the page for the current step and passes the step id and the given page as its data.
	 * Because of the flag it sets, updateGuide waits until guideShowing is cleared again.
	 */
	public static void showGuide(PageBase page) {
		guideShowing = true;
		PageBase.open(guidePages[guideIndex], new Object[] { guidePages[guideIndex], page });
	}

	/**
	 * Counts cells whose clear bit (value 4) is set. The check for values of 0 or below is needed
	 * because -1, a locked cell, has every bit set.
	 */
	private int countCleared() {
		int result = 0;
		int row = 0;
		for (; row < levelResults.length; row++) {
			int col = 0;
			for (; col < levelResults[row].length; col++) {
				if (((levelResults[row][col] <= 0) || ((levelResults[row][col] & 4) == 0))) {
					continue;
				}
				result++;
			}
		}

		return result;
	}

	/**
	 * Maps reward ids 12 to 17 to cannon slots 0 to 5, so 14 gives 2. Any other id gives -1.
	 */
	public static int toCannonSlot(int rewardId) {
		int result;
		if (rewardId < 12 || rewardId > 17) {
			result = -1;
		} else {
			result = rewardId - 12;
		}
		return result;
	}

	public static ZombieGame getInstance() {
		return (ZombieGame) GameThread.getInstance();
	}

	/**
	 * The same state is written twice, and loadData falls back to the second file. An
	 * IOException is only logged and the open file closed; if the first write throws, the second
	 * is not attempted.
	 */
	public final void saveGame() {
		DataWriter stream = null;
		try {
			stream = new DataWriter(
					GameSaveReader
							.openPrivateOutput("zombie.gamesave"));
			saveState(stream);
			stream.close();

			stream = new DataWriter(
					GameSaveReader
							.openPrivateOutput("zombie_bake.gamesave"));
			saveState(stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only acts while the scene is in SS_PLAY. It pauses the scene and asks its HUD to show the
	 * interrupt page.
	 */
	public final void interruptLevel() {
		if ((this.level != null) && (this.level.getState() == SceneState.SS_PLAY)) {
			this.level.interrupt();
			this.level.hud.handleMessage(10006, new Object[] { PageId.PAGE_GAME_INTERRUPT });
		}
	}

	@Override
	public final GameSurface createRenderer(SurfaceHolder holder) {
		return new GameSurface(holder);
	}

	/**
	 * Fills in the engine's Config before it starts. The frame time of 25 set here is raised to 60
	 * by showLoadingScreen.
	 */
	@Override
	protected final void configure() {
		Config.designWidth = 768;
		Config.designHeight = 512;
		Config.debug = false;
		Config.showLogo = true;
		Config.logoImage = "loading.jpg";
		Config.askForSound = false;
		Config.scaleToDesign = true;
		Config.spriteCount = 28;
		Config.scenesPerFile = 1;
		Config.mapsPerFile = 1;
		Config.frameTime = 25;
		Config.musicFiles = MusicResources.oggFiles;
		Config.soundFiles = SoundResources.mp3Files;
		Config.showBounds = false;
		Config.clickSoundId = 38;
		Config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		Config.centerView = false;
		GameConstants.debugEnabled = false;
		AudioManager.getInstance().setMusicEnabled(true);
		AudioManager.getInstance().setSoundEnabled(true);
	}

	@Override
	public final void runState(int state) {
		super.runState(state);
	}

	/**
	 * Queues a purchase of itemId without replacing anything. The result arrives later through
	 * page's ShopCallback methods.
	 */
	public final void openPage(int itemId, ShopCallback page) {
		openPageReplacing(itemId, page, false);
	}

	/**
	 * Only records the request, and a second call before the next frame overwrites the first.
	 * onUpdate handles it and then calls back page.
	 */
	public final void openPageReplacing(int itemId, ShopCallback page, boolean replace) {
		this.switchPending = true;
		this.switchTarget = itemId;
		this.switchPage = page;
		this.switchReplace = replace;
	}

	@Override
	public final void handleMessage(int id, Object[] data) {
		super.handleMessage(id, data);

		switch (id) {
		// Id 10004 queues each TouchContainer in data into pendingAdd and activates it. Entries of
		// other types are skipped.
		case 10004: {
			for (Object obj : data) {
				if (obj instanceof TouchContainer) {
					TouchContainer page = (TouchContainer) obj;
					this.pendingAdd.add(page);
					page.activate();
				}
			}
			break;
		}
		// Id 10005 closes each TouchContainer given.
		case 10005: {
			for (Object obj : data) {
				if (obj instanceof TouchContainer) {
					((TouchContainer) obj).close();
				}
			}
			break;
		}
		// Id 10006 needs data[0] to be a TouchContainer and data[1] an Integer index. The page is
		// inserted there straight away instead of being queued.
		case 10006: {
			TouchContainer page = (TouchContainer) data[0];
			addChildAt(page, ((Integer) data[1]).intValue());
			page.activate();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Sends id 10006 to handleMessage with the page and its index.
	 */
	public final void addPageAt(TouchContainer page, int index) {
		handleMessage(10006, new Object[] {
				page, Integer.valueOf(index) });
	}

	/**
	 * Sends id 10004 to handleMessage, so each page is queued in pendingAdd and activated.
	 */
	public final void addPages(TouchContainer... pages) {
		handleMessage(10004, pages);
	}

	/**
	 * Strings load first, then progress, then the game data.
	 */
	@Override
	public final void loadData() {
		loadStrings("str_cn.bin");
		// The backup is read only when the primary file exists but fails to parse. If both fail,
		// progress is reset but not saved.
		if (!loadFromFile("zombie.gamesave")) {
			if (!loadFromFile("zombie_bake.gamesave")) {
				resetGame();
			}
		}

		DataReader reader = null;
		// In debug mode the data file is read from external storage instead of the bundled one.
		if (GameConstants.debugEnabled) {
			String path = Environment.getExternalStorageDirectory().getPath();
			reader = new DataReader(1, path + "/zombie/" + "data.bin");
		} else {
			reader = new DataReader("data.bin");
		}

		try {
			// Each table reads on from where the one before stopped, so this order must match the
			// data file. An exception skips every later table, and the reader is still closed.
			loadLevelHeader(reader);
			TextTable.load(reader);
			ItemTable.load(reader);
			LevelTable.load(reader);
			UnitTable.load(reader);
			RouteTable.load(reader);
			PathTable.load(reader);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Command 10 builds a scene for cell 0 and command 15 builds a fresh loadout panel.
	 * onLoadingFinished then depends on both objects existing.
	 */
	@Override
	public final void onCommand(int command) {
		switch (command) {
		case 10:
			GameUtils.logErrorMessage("(need to fix) Load Scene : " + this.selectedLevel);
			this.level = new PlayScene(0);
			break;
		case 15:
			this.loadoutPanel = new EquipmentPanel();
			break;
		default:
			break;
		}

	}

	/**
	 * Draws image 57 centred for 60 frames with no delay between them, then lets the engine show
	 * its own logo.
	 */
	@Override
	protected final void showLogo() {
		ImageElement img = getBitmapAt(57);
		// Fade the splash image in over 20 frames, hold it, then fade it out.
		int step = 0;
		while (step < 60) {
			this.graphics.setColor(Color.WHITE);
			// Alpha rises as step*255/20 (step 10 gives 127) and holds at 255 from step 20 to 40.
			// From step 41 it falls as (59-step)*255/20, so 229 at step 41 and 0 at step 59.
			this.graphics
					.setAlphaValue(step < 20 ? step * 255 / 20 : step > 40 ? (60 - step - 1) * 255 / 20
							: 255);
			this.graphics.drawImage(img, this.screenSize.width / 2,
					this.screenSize.height / 2, 3);
			this.renderer.present();
			++step;
		}

		// Alpha is put back to fully opaque so later drawing is not faded.
		this.graphics.setAlphaValue(255);
		super.showLogo();
	}

	/**
	 * Runs at the end of update, after the children and the timers.
	 */
	@Override
	public final void onUpdate() {
		super.onUpdate();
		// A purchase request runs at most once per frame. onPurchaseResult happens only when the
		// item is available and buy reports it paid; otherwise onDismiss is called. switchPage
		// must be non-null.
		if (this.switchPending) {
			if (getSaveManager().isAvailable(this.switchTarget)
					&& getSaveManager().buy(this.switchTarget)) {
				getSaveManager().increment(this.switchTarget);
				this.switchPage.onPurchaseResult(this.switchTarget);
				((ZombieGame) getInstance()).saveGame();
			} else {
				this.switchPage.onDismiss();
			}

			// The request is cleared whatever the outcome, so each openPage call leads to exactly
			// one callback.
			this.switchTarget = -1;
			this.switchPending = false;
			this.switchReplace = false;
		}
	}

	/**
	 * Puts the engine in state 2, the same state openFirstPages sets, and slows frames to 60.
	 */
	@Override
	protected final void showLoadingScreen() {
		super.showLoadingScreen();
		setState(2);
		Config.frameTime = 60;
	}

	/**
	 * Negative results are ignored and nothing is saved. A result keeps its stars in the low two
	 * bits and its clear flag in bit value 4.
	 */
	public final void recordLevelResult(int result) {
		if (result >= 0) {
			int current = levelResults[this.selectedWorld][this.selectedLevel];
			// A new result replaces the old one when it has more stars, or the same stars plus the
			// clear bit. For example, old 1 and new 6 replaces, but old 7 and new 3 does not.
			if ((current & 3) < (result & 3)) {
				levelResults[this.selectedWorld][this.selectedLevel] = result;
			} else if (((current & 3) == (result & 3)) && ((result & 4) != 0)) {
				this.levelResults[this.selectedWorld][this.selectedLevel] = result;
			}

			// Only clearing the frontier cell unlocks the next one, setting it to 0 (open,
			// unplayed). After the last cell lastOpenWorld equals the row count, so nothing is
			// written.
			if ((this.lastOpenLevel == this.selectedLevel) && (this.lastOpenWorld == this.selectedWorld)) {
				this.lastOpenLevel++;
				if (this.lastOpenLevel >= this.levelResults[this.lastOpenWorld].length) {
					this.lastOpenWorld++;
					this.lastOpenLevel = 0;
				}

				if (this.lastOpenWorld < this.levelResults.length) {
					this.levelResults[this.lastOpenWorld][this.lastOpenLevel] = 0;
				}
			}

			saveGame();
		}
	}

	/**
	 * Each pass handles touch, updates, draws and presents. The inner loop then holds the thread
	 * while paused, checking once a second.
	 */
	@Override
	protected final void runGameLoop() {
		GameUtils.logDebug("running...");
		running = true;
		while (this.running) {
			processTouchEvents();
			update();
			draw(renderer.graphics);

			this.renderer.present();
			while (this.waiting) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only item 9 is handled. It adds 5 rush cards, saves, and starts the currently selected
	 * level.
	 */
	@Override
	public final void onPurchaseResult(int itemId) {
		if (itemId == 9) {
			getInstance();
			rushCards += 5;
			((ZombieGame) getInstance()).saveGame();
			startLevel();
		}
	}

	/**
	 * Setting lastLoginDate to "0" makes the next openFirstPages show the welcome page.
	 */
	private void resetGame() {
		this.levelResults = new int[][] { { 0, -1, -1, -1, -1, -1, -1,
				-1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
				{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
				{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 } };
		this.lastOpenWorld = 0;
		this.lastOpenLevel = 0;
		this.unlockedFlags = new boolean[18];
		this.unlockedFlags[0] = true;
		this.seenMonsters = new boolean[24];
		tutorialActive = true;
		shopVisited = false;
		girlRushSeen = false;
		vipActive = false;
		lastLoginDate = "0";
		rushCards = 0;
		// The shop manager's own state is reset with the rest of the progress.
		getSaveManager().reset();
	}

	/**
	 * Counts cells with three stars and the clear bit both set, so only values of 7 pass.
	 */
	private int countPerfect() {
		int result = 0;
		int row = 0;
		for (; row < levelResults.length; row++) {
			int col = 0;
			for (; col < levelResults[row].length; col++) {
				if (((levelResults[row][col] <= 0)
						|| ((levelResults[row][col] & 3) != 3) || ((levelResults[row][col] & 4) == 0))) {
					continue;
				}
				result++;
			}
		}

		return result;
	}

	/**
	 * Main menu pages are queued over their background, then the welcome page may open on top of
	 * them.
	 */
	@Override
	protected final void openFirstPages() {
		addPages(new MenuBackgroundPage());
		addPages(new MainMenuPage());
		long now = System.currentTimeMillis();
		// lastLoginDate holds milliseconds since the epoch as a string. Dividing by 86400000 gives
		// the UTC day number, so day 19000 against a saved day of 18999 shows the page.
		long last = Long.parseLong(lastLoginDate);
		boolean showBonus = false;
		// Show the daily welcome page once per new day.
		if ((now / 86400000L > last / 86400000L)) {
			showBonus = true;
		}

		if (showBonus) {
			if (vipActive) {
				PageBase.open(PageId.PAGE_WELCOMEVIP, null);
			} else {
				PageBase.open(PageId.PAGE_WELCOME, null);
			}
		}

		setState(2);
	}

	/**
	 * Needs level and loadoutPanel to exist, which onCommand 10 and 15 create. The scene is queued
	 * before the panel.
	 */
	@Override
	public final void onLoadingFinished() {
		this.level.setState(SceneState.SS_TOWERCONFIG);
		this.pendingAdd.add(this.level);
		addPages(new TouchContainer[] { this.loadoutPanel });
	}

	/**
	 * Setting waiting holds runGameLoop after its current frame, and a running level is
	 * interrupted.
	 */
	@Override
	public final void pauseGame() {
		super.pauseGame();
		this.waiting = true;
		interruptLevel();
	}

	/**
	 * Pending additions and removals are applied first, so the snapshot below matches the list
	 * being updated.
	 */
	@Override
	public final void update() {
		applyPending();
		int[] childHashes = new int[this.children.size()];
		int childIndex = 0;
		Iterator iterator = this.children.iterator();
		while (iterator.hasNext()) {
			childHashes[childIndex] = iterator.next().hashCode();
			++childIndex;
		}

		this.lastIds = childHashes;
		// Children are updated from last to first. If a child's update shrinks the list or puts a
		// different object at its index, the frame ends early and timers and onUpdate are skipped.
		int i = this.children.size() - 1;
		while (i >= 0) {
			((Element) this.children.get(i)).update();
			// Stop when an element changed the child list during its update.
			if (i >= this.children.size()
					|| this.children.get(i).hashCode() != this.lastIds[i]) {
				return;
			}

			--i;
		}

		updateTimers();
		onUpdate();
	}

	/**
	 * Clearing waiting lets runGameLoop continue within about a second.
	 */
	@Override
	public final void resumeGame() {
		super.resumeGame();
		this.waiting = false;
	}

	/**
	 * Turns a count out of 48 into 0 to 5 stars. A count of 0 or less gives 0, below 20 gives 1,
	 * below 30 gives 2, below 40 gives 3, below 47 gives 4, and the rest give 5. For example, 25
	 * gives 2.
	 */
	private static int toStarRating(int zoneCount) {
		int rating = 0;
		if (zoneCount > 0) {
			if (zoneCount < 20) {
				rating = 1;
			} else if (zoneCount < 30) {
				rating = 2;
			} else if (zoneCount < 40) {
				rating = 3;
			} else if (zoneCount < 47) {
				rating = 4;
			} else {
				rating = 5;
			}
		}

		return rating;
	}

	/**
	 * Every array is written with its length first so loadState can size it. The field order here
	 * must match loadState exactly.
	 */
	private void saveState(DataWriter out) throws IOException {
		int i;
		out.writeInt(this.levelResults.length);
		int r = 0;
		while (r < this.levelResults.length) {
			out.writeInt(this.levelResults[r].length);
			i = 0;
			while (true) {
				if (i >= this.levelResults[r].length) {
					++r;
					break;
				}
				out.writeInt(this.levelResults[r][i]);
				++i;
			}
		}

		out.writeInt(this.lastOpenWorld);
		out.writeInt(this.lastOpenLevel);
		out.writeInt(this.unlockedFlags.length);
		int j = 0;
		while (j < this.unlockedFlags.length) {
			out.writeBoolean(this.unlockedFlags[j]);
			++j;
		}

		out.writeInt(this.seenMonsters.length);
		i = 0;
		while (i < this.seenMonsters.length ) {
			out.writeBoolean(this.seenMonsters[i]);
			++i;
		}

		out.writeBoolean(tutorialActive);
		out.writeBoolean(shopVisited);
		out.writeBoolean(girlRushSeen);
		out.writeBoolean(vipActive);
		out.writeString(lastLoginDate);
		out.writeInt(rushCards);
		// The shop state comes last, after the rush card count.
		getSaveManager().save(out);
	}

	/**
	 * Builds the glass page once and keeps it. Later calls just make sure it is the last child.
	 */
	public final void showGlassPage() {
		if (this.glassPage == null) {
			this.glassPage = (BlankPage) PageBase.create(
					PageId.PAGE_GLASS, null);
			this.glassPage.setPageId(PageId.PAGE_GLASS);
		}

		// When the page is already a child but not last, it is queued for removal and queued
		// again, which moves it to the end of the list.
		int arrayIndex = this.children.indexOf(this.glassPage);
		if (arrayIndex == -1) {
			this.addPages(new TouchContainer[] { this.glassPage });
		} else if (arrayIndex != this.children.size() - 1) {
			this.pendingRemoval.add(this.glassPage);
			this.addPages(new TouchContainer[] { this.glassPage });
		}
	}

	/**
	 * Builds a scene for the selected cell and a new loadout panel. It clears the current
	 * children, then queues the scene followed by the panel.
	 */
	public final void startLevel() {
		this.level = new PlayScene(getLinearCell());
		this.level.setState(SceneState.SS_TOWERCONFIG);
		this.loadoutPanel = new EquipmentPanel();
		getInstance().removeAll();
		this.pendingAdd.add(this.level);
		this.addPages(new TouchContainer[] { this.loadoutPanel });
	}

	/**
	 * Counts cells whose low two bits are 3, whether or not the clear bit is set.
	 */
	private int countThreeStar() {
		int result = 0;
		int row = 0;
		for (; row < levelResults.length; row++) {
			int col = 0;
			for (; col < levelResults[row].length; col++) {
				if (((levelResults[row][col] <= 0)
						|| ((levelResults[row][col] & 3) != 3))) {
					continue;
				}
				result++;
			}
		}

		return result;
	}

	/**
	 * Called by the level grid after it sets selectedLevel; selectedWorld already holds the world,
	 * so the selection needs nothing more before startLevel.
	 */
	public final void updateSelection() {
	}

	/**
	 * The cached page is dropped, so the next showGlassPage builds a new one.
	 */
	public final void hideGlassPage() {
		if (this.glassPage != null) {
			this.glassPage.close();
			this.glassPage = null;
		}
	}

	/**
	 * Moves through cells row by row. Past the last cell it clamps to the last cell and only
	 * returns to the main menu; otherwise the level is dropped and the next cell starts, as a
	 * retry starts its own.
	 */
	public final void advanceCell() {
		// For example, world 0, level 11 moves to world 1, level 0 on a 12-column row.
		++this.selectedLevel;
		if (this.selectedLevel >= this.levelResults[this.selectedWorld].length) {
			this.selectedLevel = 0;
			++this.selectedWorld;
		}

		if (this.selectedWorld >= this.levelResults.length) {
			this.selectedWorld = (this.levelResults.length - 1);
			this.selectedLevel = (this.levelResults[this.selectedWorld].length - 1);
			PlayScene.closeToMainMenu();
		} else {
			PlayScene.reloadLevel();
		}
	}

	/**
	 * Has nothing to do when a purchase requested with this object as the callback fails.
	 */
	@Override
	public final void onDismiss() {
	}

	/**
	 * Row-major index; with 12 columns, selectedWorld 2 and selectedLevel 3 give 27. On the 4 by 12
	 * grid this ranges from 0 to 47.
	 */
	public final int getLinearCell() {
		int total = 0;
		int i = 0;
		while (i < this.selectedWorld) {
			total += this.levelResults[i].length;
			++i;
		}

		return total + this.selectedLevel;
	}

	/**
	 * Builds the player stats text in sections joined by '|'. It covers star ratings for three
	 * counts out of 48, worth from rush cards and unlocked cannons, VIP status and progress rank.
	 */
	public static String buildStatsText() {
		StringBuffer sb = new StringBuffer();
		sb.append("|");
		int threeStar = getInstance().countThreeStar();
		sb.append("|三星通关为");
		sb.append(threeStar);
		sb.append("/48。");
		ZombieGame.appendStars(sb, ZombieGame.toStarRating(threeStar));
		int cleared = getInstance().countCleared();
		sb.append("|清屏通关为");
		sb.append(cleared);
		sb.append("/48。");
		ZombieGame.appendStars(sb, ZombieGame.toStarRating(cleared));
		int perfect = getInstance().countPerfect();
		sb.append("|完美通关为");
		sb.append(perfect);
		sb.append("/48。");
		ZombieGame.appendStars(sb, ZombieGame.toStarRating(perfect));
		sb.append("||您在游戏中拥有的财富为");
		// Each rush card counts as 2, plus the price of every unlocked cannon.
		sb.append(ZombieGame.rushCards * 2 + ZombieGame.getCannonTotal());
		sb.append("元。");
		if (ZombieGame.rushCards > 0) {
			sb.append("其中：");
			sb.append("暴走卡");
			sb.append(ZombieGame.rushCards);
			sb.append("张，合计（");
			sb.append(ZombieGame.rushCards * 2);
			sb.append("元）。");
		}

		// Adds the heading once, as soon as any cannon flag from 12 to 17 is set.
		int i = 0;
		while (i < 6) {
			if (getInstance().unlockedFlags[i + 12]) {
				sb.append("炮台开启了");
				break;
			}
			++i;
		}

		i = 0;
		while (i < 6) {
			if (getInstance().unlockedFlags[i + 12]) {
				sb.append(TextTable.getTitle(i + 12));
				sb.append("（");
				sb.append(getSaveManager().getPrice(i));
				sb.append("元）");
				sb.append("，");
			}

			// After the sixth slot the last character becomes a full stop. If no cannon was
			// listed, the text already ends in one, so nothing changes.
			if (i == 5) {
				sb.replace(sb.length() - 1, sb.length(), "。");
			}

			++i;
		}

		if (ZombieGame.vipActive) {
			sb.append("||开启了VIP身份。每天登录可领");
			sb.append(10);
			sb.append("张暴走卡。价值");
			sb.append(20);
			sb.append("元。");
		} else {
			sb.append("||目前尚未开启VIP身份。每天登录可领取1张暴走卡。价值");
			sb.append(2);
			sb.append("元。开启后每天可以领取");
			sb.append(10);
			sb.append("张。");
		}

		// Progress is shown counting from 1, and the share beaten is 100 minus getRankPercent.
		// Cell 27 gives 60-15*2 = 30, so 70% is shown.
		int linearCell = getInstance().getLinearCell();
		sb.append("||您在游戏中的当前进度为").append(linearCell + 1).append("/48，")
				.append('\t').append("超越了")
				.append(100 - ZombieGame.getRankPercent(linearCell)).append("%用户。");
		return sb.toString();
	}

	/**
	 * Adds up the shop prices of cannon slots 0 to 5 whose flags 12 to 17 are set.
	 */
	private static int getCannonTotal() {
		int total = 0;
		int i = 0;
		while (i < 6) {
			if (getInstance().unlockedFlags[i + 12]) {
				total += getSaveManager().getPrice(i);
			}

			++i;
		}

		return total;
	}

	/**
	 * A missing file counts as success after a reset and a fresh save, so loadData does not try
	 * the backup. Only a file that fails to parse returns false.
	 */
	private boolean loadFromFile(String fileName) {
		boolean result;
		DataReader reader = new DataReader(GameSaveReader
				.getPrivateStream(fileName, 2));
		if (reader.getStream() == null) {
			resetGame();
			saveGame();
			result = true;
		} else {
			result = loadState(reader);
		}

		return result;
	}

	/**
	 * Three ints, then a count, then that many (row, col, value) triples. Row must be 0 to 3 and
	 * col 0 to 11, or levelRewards throws.
	 */
	private void loadLevelHeader(DataReader stream) {
		try {
			PlayScene.spawnInterval = stream.readInt();
			PlayScene.startDelay = stream.readInt();
			PlayScene.defaultMoney = stream.readInt();
			int count = stream.readInt();
			int i = 0;
			while (i < count) {
				int row = stream.readInt();
				int col = stream.readInt();
				int value = stream.readInt();
				// Row and column come straight from the file. If an IOException happens partway,
				// the entries already read stay in place.
				this.levelRewards[row][col] = value;
				++i;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false on any IOException. Fields read before the failure keep their new values until
	 * the backup load or resetGame replaces them.
	 */
	private boolean loadState(DataReader stream) {
		boolean success;
		try {
			int i;
			// Array sizes come from the stream, so the grid shape and flag counts follow the save,
			// not the defaults.
			this.levelResults = new int[stream.readInt()][];
			int row = 0;
			while (row < this.levelResults.length) {
				this.levelResults[row] = new int[stream.readInt()];
				i = 0;
				while (i < this.levelResults[row].length) {
					this.levelResults[row][i] = stream.readInt();
					++i;
				}

				++row;
			}

			this.lastOpenWorld = stream.readInt();
			this.lastOpenLevel = stream.readInt();

			this.unlockedFlags = new boolean[stream.readInt()];
			i = 0;
			while (i < this.unlockedFlags.length) {
				this.unlockedFlags[i] = stream.readBoolean();
				++i;
			}

			this.seenMonsters = new boolean[stream.readInt()];
			i = 0;
			while (i < this.seenMonsters.length) {
				this.seenMonsters[i] = stream.readBoolean();
				++i;
			}

			tutorialActive = stream.readBoolean();
			shopVisited = stream.readBoolean();
			girlRushSeen = stream.readBoolean();
			vipActive = stream.readBoolean();

			lastLoginDate = stream.readString();
			// Old saves stored a date string; replace it with a timestamp.
			if (lastLoginDate.contains("-") && !lastLoginDate.startsWith("-")) {
				lastLoginDate = String.valueOf(0);
			}

			rushCards = stream.readInt();
			// The shop state is read last, matching the order saveState writes it in.
			getSaveManager().load(stream);
			stream.close();
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
			try {
				stream.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
		}

		return success;
	}

	/**
	 * Appends a tab and then five symbols, filled for the first count and empty after that. A
	 * count of 2 gives two filled and three empty, and any count above 5 fills all five.
	 */
	private static void appendStars(StringBuffer sb, int count) {
		sb.append("\t");
		int i = 0;
		while (i < 5) {
			if (i < count) {
				sb.append("★");
			} else {
				sb.append("☆");
			}

			++i;
		}
	}

	/**
	 * Maps a cell to a percentage. Cell 0 gives 99 and cell 1 gives 98. Cells 2 to 11 give 75 down
	 * to 66, cells 12 to 35 drop 2 each from 60 to 14, and cells 36 to 43 give 10 down to 3.
	 * Anything else gives 1.
	 */
	public static int getRankPercent(int cell) {
		int result;
		if (cell == 0) {
			result = 99;
		} else if (cell == 1) {
			result = 98;
		} else if ((cell < 2) || (cell >= 12)) {
			if ((cell < 12) || (cell >= 36)) {
				if ((cell < 36) || (cell >= 44)) {
					result = 1;
				} else {
					result = 10 - (cell - 36);
				}
			} else {
				result = 60 - (cell - 12) * 2;
			}
		} else {
			result = 75 - (cell - 2);
		}

		return result;
	}

	/**
	 * Looks up the file name at index in GameConstants.pngFiles and casts what the image factory
	 * returns for it.
	 */
	public static ImageElement getBitmapAt(int index) {
		return (ImageElement) getInstance().imageFactory
				.getResource(GameConstants.pngFiles[index]);
	}

	/**
	 * Looks up the name at index in GameConstants.abinFiles and casts what the sprite factory
	 * returns for it.
	 */
	public static Sprite getSpriteAt(int index) {
		return (Sprite) getInstance().spriteFactory
				.getResource(GameConstants.abinFiles[index]);
	}
}
