/*
 * Robolectric tests of main-menu jobs. Each test starts an activity through GameHost, usually
 * clears the daily welcome with toMenu, taps fixed points on the 768x512 layout and checks which
 * page is on screen or what game and audio state changed. The @After method stops whatever host a
 * test left running, so tests that end without stop still tear down. One test replaces the game's
 * touch queue to force a release to arrive while the queue is being emptied.
 */
package cn.zx.project.tdzombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.SlidePager;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ui.page.MonsterCardPage;
import cn.zx.project.tdzombie.ui.page.WelcomeVipPage;
import cn.zx.project.tdzombie.ui.page.GameSettingPage;
import cn.zx.project.tdzombie.ui.page.MainMenuPage;
import cn.zx.project.tdzombie.ui.page.WelcomePage;
import cn.zx.project.tdzombie.ui.page.OptionsPage;
import cn.zx.project.tdzombie.ui.page.PauseMenuPage;
import cn.zx.project.tdzombie.ui.page.PageBase;
import cn.zx.project.tdzombie.ui.page.PageId;
import cn.zx.project.tdzombie.ui.page.HelpPage;
import cn.zx.project.tdzombie.ui.page.AboutPage;
import cn.zx.project.tdzombie.ui.page.TowerCardPage;
import cn.zx.project.tdzombie.ui.page.MonsterHandbookPage;
import cn.zx.project.tdzombie.ui.page.TowerHandbookPage;

/** Main menu jobs, tapped at the places the pages lay their buttons out (768x512). */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	private GameHost host;

	/** Starts the activity and claims the daily gift (OK), so the bare main menu is on screen. */
	private void toMenu(Class<? extends android.app.Activity> activity) {
		host = new GameHost().start(activity);
		assertTrue(host.waitForPage(WelcomePage.class, 20000));
		host.waitMs(1000);
		host.tap(479, 375);
		assertTrue(waitGone(WelcomePage.class));
	}

	private boolean waitGone(Class<?> page) {
		// Polls up to 60 times, 50 ms apart (about 3 s), and reports whether the page is finally
		// gone.
		for (int i = 0; i < 60 && host.findPage(page) != null; i++) {
			host.waitMs(50);
		}
		return host.findPage(page) == null;
	}

	/** Taps (x, y) and waits for the page it should open. */
	private <T> T tapTo(int x, int y, Class<T> page) {
		host.tap(x, y);
		// The page's simple name is the assertion message, so a failure names the page that never
		// came.
		assertTrue(page.getSimpleName(), host.waitForPage(page, 5000));
		host.waitMs(600);
		return host.findPage(page);
	}

	@After
	public void stop() {
		if (host != null) {
			host.stop();
		}
	}

	@Test
	public void channelActivitiesStartToTheMainMenu() {
		// Channel activities are expected to reach the main menu directly. The first host is
		// stopped by hand because @After stops only the last one.
		host = new GameHost().start(cn.zx.project.tdzombie.channel.oppo.nearme.gamecenter.MainActivity.class);
		assertTrue(host.waitForPage(MainMenuPage.class, 20000));
		host.stop();
		host = new GameHost().start(cn.zx.project.tdzombie.channel.mm.MainActivity.class);
		assertTrue(host.waitForPage(MainMenuPage.class, 20000));
	}

	@Test
	public void channelExitButtonShowsTheStatsAndCancelGoesOn() {
		toMenu(cn.zx.project.tdzombie.channel.mm.MainActivity.class);
		host.tap(722, 45);
		host.waitMs(300);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The dialog text must be string 27 followed by the stats text, with each '|' turned into
		// a line break.
		assertEquals((ZombieGame.getString(27) + ZombieGame.buildStatsText()).replace('|', '\n'), message);
		// Pressing the negative button must leave the activity running and the main menu on
		// screen.
		assertTrue(host.dialog(false));
		host.waitMs(300);
		assertFalse(host.activity.isFinishing());
		assertNotNull(host.findPage(MainMenuPage.class));
	}

	@Test
	public void aboutShowsTheVersionAndGoesBack() {
		toMenu(MainActivity.class);
		AboutPage about = tapTo(30, 40, AboutPage.class);
		// The first child's renderer holds the text, in which %version must have been replaced by
		// 1.0.
		String text = (String) GameHost.read(((UiComponent) about.children.get(0)).renderer, "text");
		assertEquals(ZombieGame.getString(111).replaceAll("%version", "1.0"), text);
		assertFalse(text.contains("%version"));
		tapTo(39, 46, MainMenuPage.class);
	}

	@Test
	public void settingsSwitchMusicAndSoundAndGoBack() {
		toMenu(MainActivity.class);
		tapTo(40, 109, OptionsPage.class);
		// Read before the taps, so the checks hold whatever the saved settings were.
		boolean music = AudioManager.instance.isMusicEnabled();
		boolean sound = AudioManager.instance.isSoundEnabled();
		host.tap(434, 195);
		host.tap(434, 275);
		assertEquals(!music, AudioManager.instance.isMusicEnabled());
		assertEquals(!sound, AudioManager.instance.isSoundEnabled());
		OptionsPage page = host.findPage(OptionsPage.class);
		// The music switch must show frame 6 after music was switched off and frame 5 after it was
		// switched on.
		assertEquals(music ? 6 : 5, ((SpriteFrameRenderer) ((UiComponent) GameHost.read(page, "musicToggle")).renderer).frame);
		// The sound question's yes (10001) and no (10002) turn both switches on and off.
		AudioManager.instance.handleMessage(10001, null);
		// Sent in this order, the no message must leave both switches off whatever the yes did.
		AudioManager.instance.handleMessage(10002, null);
		assertFalse(AudioManager.instance.isMusicEnabled());
		assertFalse(AudioManager.instance.isSoundEnabled());
		tapTo(39, 46, MainMenuPage.class);
	}

	@Test
	public void aSecondFingerCancelsAPressAndAReleaseQueuedDuringTheDrainStillClicks() throws Exception {
		toMenu(MainActivity.class);
		// A slow press on the settings button while a second finger touches down is cancelled.
		long down = SystemClock.uptimeMillis();
		// First pass: a press held while a second finger comes down and goes up must not open the
		// settings.
		host.touch(MotionEvent.ACTION_DOWN, 40, 109, down);
		twoFingers(261, down);
		host.waitMs(300);
		twoFingers(262, down);
		host.touch(MotionEvent.ACTION_UP, 40, 109, down);
		host.waitMs(500);
		assertNull(host.findPage(OptionsPage.class));
		// Second pass: when the game thread empties the queue while armed, the overriding clear
		// counts down draining and then waits up to 2 s for the release to be queued before
		// clearing. The release thus lands mid-drain, and the settings page must still open.
		final CountDownLatch draining = new CountDownLatch(1);
		final AtomicBoolean armed = new AtomicBoolean();
		// Replaces the game's touchEvents field, so the override only takes effect if the game
		// reads that field again rather than holding the old queue.
		host.game().touchEvents = new Vector() {
			@Override
			public void clear() {
				// Once the press is taken, the release comes while the game thread empties the queue.
				if (isEmpty() && armed.getAndSet(false)) {
					draining.countDown();
					for (long end = System.currentTimeMillis() + 2000; isEmpty() && System.currentTimeMillis() < end;) {
						Thread.yield();
					}
				}
				super.clear();
			}
		};
		down = SystemClock.uptimeMillis();
		host.touch(MotionEvent.ACTION_DOWN, 40, 109, down);
		host.waitMs(40);
		// Armed only after the press has had 40 ms to be queued, so the drain that releases the
		// latch comes after the press.
		armed.set(true);
		assertTrue(draining.await(2, TimeUnit.SECONDS));
		host.touch(MotionEvent.ACTION_UP, 40, 109, down);
		assertTrue(host.waitForPage(OptionsPage.class, 5000));
	}

	/** The second finger (pointer index 1, at 300, 300) going down (261) or up (262). */
	private void twoFingers(int action, long down) {
		// Pointer index 0 stays on the settings button at (40, 109) with id 0; pointer index 1 has
		// id 1 at (300, 300).
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = 40;
		at[0].y = 109;
		at[1].x = 300;
		at[1].y = 300;
		// pointerCount 2 with the property and coordinate arrays; the remaining arguments are meta
		// state, button state, x and y precision, device id, edge flags, source and flags.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
		host.view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pauseMenuSettingsReturnToThePauseMenu() {
		toMenu(MainActivity.class);
		// Opens the in-game settings directly. The back tap must then lead to the pause menu, not
		// the main menu, and close the settings page.
		PageBase.open(PageId.PAGE_GAME_SETTING, null);
		assertTrue(host.waitForPage(GameSettingPage.class, 5000));
		host.waitMs(600);
		tapTo(39, 46, PauseMenuPage.class);
		assertTrue(waitGone(GameSettingPage.class));
	}

	@Test
	public void helpSwipesThroughItsPagesAndGoesBack() {
		toMenu(MainActivity.class);
		HelpPage help = tapTo(40, 472, HelpPage.class);
		SlidePager pager = (SlidePager) GameHost.read(help, "list");
		// Two right-to-left swipes, each given 800 ms to settle, must leave the pager at index 2.
		host.swipe(600, 256, 150, 256);
		host.waitMs(800);
		host.swipe(600, 256, 150, 256);
		host.waitMs(800);
		assertEquals(2, pager.page);
		tapTo(39, 46, MainMenuPage.class);
	}

	@Test
	public void towerHandbookOpensATowerCard() {
		toMenu(MainActivity.class);
		tapTo(696, 460, TowerHandbookPage.class);
		tapTo(215, 154, TowerCardPage.class);
		host.tap(384, 375);
		assertTrue(waitGone(TowerCardPage.class));
		assertNotNull(host.findPage(TowerHandbookPage.class));
	}

	@Test
	public void monsterHandbookOpensOnlyMetMonsters() {
		toMenu(MainActivity.class);
		tapTo(696, 460, TowerHandbookPage.class);
		tapTo(30, 250, MonsterHandbookPage.class);
		// A tap on a cell for an unseen monster must open no card. After seenMonsters[1] is set,
		// the cell at (327, 154) must open one.
		host.tap(215, 154);
		host.waitMs(500);
		assertEquals(null, host.findPage(MonsterCardPage.class));
		host.game().seenMonsters[1] = true;
		tapTo(327, 154, MonsterCardPage.class);
	}

	@Test
	public void dailyWelcomeGivesOneCardAndTenForVip() {
		host = new GameHost().start(MainActivity.class);
		assertTrue(host.waitForPage(WelcomePage.class, 20000));
		host.waitMs(1000);
		// The static card count is read before claiming, so the check is relative to whatever was
		// saved.
		int gold = ZombieGame.rushCards;
		host.tap(479, 375);
		assertTrue(waitGone(WelcomePage.class));
		assertEquals(gold + 1, ZombieGame.rushCards);
		// lastLoginDate holds milliseconds as a string. It is compared in whole days since the
		// epoch, so the claim must record today.
		long today = System.currentTimeMillis() / 86400000L;
		assertEquals(today, Long.parseLong(ZombieGame.lastLoginDate) / 86400000L);
		ZombieGame.vipActive = true;
		// VIP on and an old login date, saved before a restart, make the next start show the VIP
		// welcome; claiming it must add 10 more cards, gold + 1 + 10 = gold + 11.
		ZombieGame.lastLoginDate = "0";
		host.game().saveGame();
		host.stop();
		host = new GameHost().start(MainActivity.class);
		assertTrue(host.waitForPage(WelcomeVipPage.class, 20000));
		host.waitMs(1000);
		host.tap(384, 375);
		assertTrue(waitGone(WelcomeVipPage.class));
		assertEquals(gold + 11, ZombieGame.rushCards);
		assertEquals(today, Long.parseLong(ZombieGame.lastLoginDate) / 86400000L);
	}
}
