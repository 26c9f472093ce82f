/*
 * Shows the level-won screen and steps it along through commands that post message ids back to
 * handleMessage. layoutViews disables both buttons and starts the entry animation. Its stop posts
 * 10014, which reveals the stars and starts starAnimation, and that stop posts 10015 to re-enable
 * the buttons. A button click posts 10012 or 10013, which points the exit animation's stop at
 * menuEvent or nextEvent and plays it. That stop then closes the page and either returns to the
 * main menu or calls advanceCell. The VIP footer opens page 17, passing this page, and
 * onPurchaseResult applies the purchase.
 */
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

public final class WinGamePage extends PageBase implements ShopCallback {
	/**
	 * Per-star horizontal nudges added in layoutViews, indexed by star number. The static block
	 * leaves them at {0, 0, -1}.
	 */
	public static final int[] starOffsetsX;
	/**
	 * Per-star y positions 143, 136 and 143, so the middle star sits 7 px higher than the outer
	 * two.
	 */
	public static final int[] starPositionsY = { 0x8f, 0x88, 0x8f };
	/**
	 * Built in createAnimations and given the star panels in createViews, so createAnimations must
	 * run before createViews.
	 */
	ScaleAnimation starAnimation;
	Command menuEvent;
	Command nextEvent;
	Command menuClickEvent;
	Command nextClickEvent;
	Command showStarsEvent;
	Command enableButtonsEvent;
	Command vipEvent;
	Button background;
	BasePanel titlePanel;
	Panel menuButton;
	Panel nextButton;
	BasePanel[] starPanels;
	ImageElement starImage;
	BasePanel clearRateBanner;
	Panel vipFooter;

	static {
		// Only the third star is shifted, one pixel to the left. The others keep Java's default of
		// 0.
		int offsets[] = new int[3];
		offsets[2] = -1;
		starOffsetsX = offsets;
	}

	public WinGamePage() {
		starAnimation = null;
		menuEvent = null;
		nextEvent = null;
		menuClickEvent = null;
		nextClickEvent = null;
		showStarsEvent = null;
		enableButtonsEvent = null;
		vipEvent = null;
		background = null;
		titlePanel = null;
		menuButton = null;
		nextButton = null;
		starPanels = null;
		starImage = null;
		clearRateBanner = null;
		vipFooter = null;
	}

	@Override
	public final void activate() {
		AudioManager.getInstance().playSound(40);
		super.activate();
	}

	@Override
	public final void handleMessage(int i, Object args[]) {
		// The base class sees every message first. The cases below only add page-specific
		// handling.
		super.handleMessage(i, args);
		switch (i) {

		// Reached only as the exit animation's stop after a menu click, so the page has finished
		// sliding out before it closes.
		case 10010:
			close();
			ZombieGame.getInstance().level.closeToMainMenu();
			break;

		case 10011:
			close();
			ZombieGame.getInstance().advanceCell();
			break;

		case 10012:
			exitAnimation.setStopCallback(menuEvent);
			exitAnimation.start();
			break;

		case 10013:
			exitAnimation.setStopCallback(nextEvent);
			exitAnimation.start();
			break;

		// Posted when starAnimation stops. Until then both buttons stay in the state 2 set by
		// layoutViews.
		case 10015:
			menuButton.setState(0);
			nextButton.setState(0);
			break;

		case 10016:
			ZombieGame.getInstance().openPage(17, this);
			break;

		// Stars stay hidden through the entry animation, then appear together here and scale in
		// under starAnimation.
		case 10014:
			for (int j = 0; j < starPanels.length; j++)
				starPanels[j].setVisible(true);

			starAnimation.start();
			break;
		}
	}

	@Override
	public final void createCommands() {
		// Each command targets this page's handleMessage. createViews and layoutViews attach them,
		// so this must run before both.
		menuEvent = Command.create(this, 10010, null);
		nextEvent = Command.create(this, 10011, null);
		menuClickEvent = Command.create(this, 10012, null);
		nextClickEvent = Command.create(this, 10013, null);
		showStarsEvent = Command.create(this, 10014, null);
		enableButtonsEvent = Command.create(this, 10015, null);
		vipEvent = Command.create(this, 10016, null);
	}

	@Override
	public final void createViews() {
		background = new Button();
		background.setFlags(10);
		titlePanel = new BasePanel();
		titlePanel.renderer = new SpriteFrameRenderer(titlePanel, RESULT_KEY, 356, 470, 180, 310, 0);
		menuButton = new Panel();
		menuButton.renderer = null;
		menuButton.setClickListener(menuClickEvent);
		nextButton = new Panel();
		nextButton.renderer = null;
		nextButton.getProperties().put("CLICK", nextClickEvent);
		starImage = ZombieGame.getBitmapAt(174);
		// The low two bits of level.result give the star count, 0 to 3. A result of 6 gives 6 & 3
		// = 2 stars, and 0 leaves the array empty so every star loop does nothing.
		starPanels = new BasePanel[ZombieGame.getInstance().level.result & 3];
		for (int i = 0; i < starPanels.length; i++) {
			starPanels[i] = new BasePanel();
			starPanels[i].renderer = new OffsetImageRenderer(starPanels[i],
					starImage, starImage.getWidth() / 2,
					starImage.getHeight() / 2);
			// Each star is hidden until message 10014 and registered with starAnimation, so one
			// start scales them all.
			starPanels[i].setVisible(false);
			starAnimation.addTargets(new UiComponent[] { starPanels[i] });
		}

		clearRateBanner = new BasePanel();
		clearRateBanner.renderer = new LevelClearBanner(this, clearRateBanner);
		vipFooter = new Panel();
		vipFooter.renderer = new SpriteFrameRenderer(vipFooter,
				GameConstants.abinFiles[66], 145, 170, 0, 170, 0);
		vipFooter.setClickListener(vipEvent);
	}

	@Override
	public final void layoutViews() {
		// Target lists are cleared first so a repeated layout starts from empty lists.
		entryAnimation.clearTargets();
		entryAnimation.addTargets(new UiComponent[] { titlePanel, menuButton, nextButton, clearRateBanner });
		for (int i = 0; i < starPanels.length; i++)
			entryAnimation.addTargets(new UiComponent[] { starPanels[i] });

		entryAnimation.start();
		// The exit list holds the stars first, the reverse of the entry order.
		exitAnimation.clearTargets();
		for (int j = 0; j < starPanels.length; j++)
			exitAnimation.addTargets(new UiComponent[] { starPanels[j] });

		exitAnimation.addTargets(new UiComponent[] { titlePanel, menuButton, nextButton, clearRateBanner });
		placeAt(background, 0, 0);
		placeAt(titlePanel, (GameThread.getInstance().screenSize.width - titlePanel.bounds.size.width) / 2, 0);
		// On an 800 px wide screen the menu button spans x 260 to 360 and the next button x 430 to
		// 550, both at y 375.
		placeWithSize(menuButton, GameThread.getInstance().screenSize.width / 2 - 90 - 50, 375, 100, 50);
		placeWithSize(nextButton, GameThread.getInstance().screenSize.width / 2 + 90 - 60, 375, 120, 50);
		// On 800x480 the banner sits at (300, 270) with size 200x20.
		placeWithSize(clearRateBanner, ZombieGame.getInstance().screenSize.width / 2 - 100,
				ZombieGame.getInstance().screenSize.height / 2 + 30, 200, 20);
		// Stars fill three equal slots centred on the screen, whatever their count. With 40 px
		// stars on an 800 px screen, slot i starts at 400 - 60 + 40i, which is 340, 380 and 420,
		// and after starOffsetsX becomes 340, 380 and 419.
		for (int i = 0; i < starPanels.length; i++) {
			BasePanel basePanel = starPanels[i];
			int j = GameThread.getInstance().screenSize.width / 2 - (starPanels[i].bounds.size.width * 3) / 2
					+ starPanels[i].bounds.size.width * i;
			placeWithSize(basePanel, starOffsetsX[i] + j, starPositionsY[i],
					starPanels[i].bounds.size.width,
					starPanels[i].bounds.size.height);
		}

		layoutButtons(false, false);
		// Both buttons start in state 2 and go back to 0 only through message 10015, once the
		// stars finish.
		menuButton.setState(2);
		nextButton.setState(2);
		entryAnimation.setStopCallback(showStarsEvent);
		starAnimation.setStopCallback(enableButtonsEvent);
		// With VIP already active the footer is never placed.
		if (!ZombieGame.vipActive)
			placeAt(vipFooter, 0,
					(ZombieGame.getInstance().screenSize.height - vipFooter.bounds.size.height));
	}

	@Override
	public final void releaseViews() {
		menuEvent = null;
		nextEvent = null;
		menuClickEvent = null;
		nextClickEvent = null;
		background = null;
		titlePanel = null;
		menuButton = null;
		nextButton = null;
		// Clears the star slots but keeps the array itself, so its length is unchanged.
		int j = 0;
		do {
			if (j >= starPanels.length)
				break;
			starPanels[j] = null;
			j++;
		} while (true);
	}

	@Override
	public final void onPurchaseResult(int i) {
		// The argument is not read. This grants the VIP flag, the current time in milliseconds as
		// the login stamp, 10 rush cards and the unlocks below, then hides the footer and saves.
		ZombieGame.vipActive = true;
		ZombieGame.lastLoginDate = String.valueOf(System.currentTimeMillis());
		ZombieGame.rushCards += 10;
		// Pairs unlockedFlags 12 to 17 with save-manager ids 0 to 5. For example j = 0 sets flag
		// 12 and unlocks 0, and j = 5 sets flag 17 and unlocks 5.
		for (int j = 0; j < 6; j++) {
			ZombieGame.getInstance().unlockedFlags[j + 12] = true;
			ZombieGame.getSaveManager().unlock(j+0);
		}

		vipFooter.setVisible(false);
		// Saving comes last, after every field above is set, so the stored state includes all the
		// grants.
		ZombieGame.getInstance().saveGame();
	}

	@Override
	public final void createAnimations() {
		// super runs first so the base entry and exit animations exist. starAnimation then joins
		// the same timers list.
		super.createAnimations();
		// Ten scale keyframes grow from 0.1 past full size to 1.2, then settle back at 1.0.
		starAnimation = new ScaleAnimation(new float[] { 0.1F, 0.3F, 0.6F,
				1.0F, 1.2F, 1.0F, 0.9F, 1.0F, 1.0F, 1.0F }, 15);
		timers.add(starAnimation);
	}

	@Override
	public final void onDismiss() {
	}
}
