/*
 * End-to-end Robolectric tests of the path from the welcome page through level select and the
 * level grid into the tower loadout, driven by taps at fixed points through GameHost. The static
 * helpers chain: openLoadout calls openLevelSelect, and ShopTest reuses both. Each test checks the
 * game singleton's state after its taps and stops the host at the end.
 */
package cn.zx.project.tdzombie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zx.project.tdzombie.play.SceneState;
import cn.zx.project.tdzombie.ui.page.MonsterCardPage;
import cn.zx.project.tdzombie.ui.page.EquipmentPanel;
import cn.zx.project.tdzombie.ui.page.GameHudPage;
import cn.zx.project.tdzombie.ui.page.LevelSelectPage;
import cn.zx.project.tdzombie.ui.page.LevelGridPage;
import cn.zx.project.tdzombie.ui.page.WelcomePage;
import cn.zx.project.tdzombie.ui.page.SequencePage;
import cn.zx.project.tdzombie.ui.page.ShopPage;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

	/** Taps until the page is on screen (a tap during a page's slide-in animation is not taken). */
	static void tapUntil(GameHost host, int x, int y, Class<?> page) {
		// At most 10 taps, each followed by up to 1 s of waiting; tapping stops as soon as the
		// page is found. The page is then asserted, and 800 ms more let it settle.
		for (int i = 0; i < 10 && host.findPage(page) == null; i++) {
			host.tap(x, y);
			host.waitForPage(page, 1000);
		}
		assertTrue(host.waitForPage(page, 100));
		host.waitMs(800);
	}

	/** Main menu -> level select (tutorial done, towers 0 and 1 owned). */
	static GameHost openLevelSelect(Class<? extends Activity> activity) {
		GameHost host = new GameHost().start(activity);
		assertTrue(host.waitForPage(WelcomePage.class, 20000));
		// Taps up to 20 times, 300 ms apart, until the welcome page is gone.
		for (int i = 0; i < 20 && host.findPage(WelcomePage.class) != null; i++) {
			host.tap(479, 395); // the daily gift's claim button
			host.waitMs(300);
		}
		// Set directly on the game once the welcome page is gone, so the tutorial stays off and
		// tower 1 counts as owned.
		ZombieGame.tutorialActive = false;
		host.game().unlockedFlags[1] = true;
		tapUntil(host, 384, 470, LevelSelectPage.class);
		return host;
	}

	/** ... -> world 1 -> level 1 -> loadout. */
	static GameHost openLoadout(Class<? extends Activity> activity) {
		GameHost host = openLevelSelect(activity);
		tapUntil(host, 384, 200, LevelGridPage.class);
		tapUntil(host, 215, 150, EquipmentPanel.class);
		return host;
	}

	@Test
	public void pickLevelEquipTwoSeeAMonsterAndConfirm() {
		GameHost host = openLoadout(MainActivity.class);
		// Two taps in the tower row; the equippedTowers check below expects them to have equipped
		// towers 0 and 1.
		host.tap(188, 450);
		host.tap(283, 450);
		host.tap(80, 195);
		assertTrue(host.waitForPage(MonsterCardPage.class, 3000));
		host.waitMs(800);
		host.tap(384, 375);
		host.waitMs(1000);
		assertNull(host.findPage(MonsterCardPage.class));
		host.tap(700, 320);
		assertTrue(host.waitForPage(SequencePage.class, 5000));
		assertArrayEquals(new int[] {0, 1}, host.game().equippedTowers);
		// After confirming with towers equipped, the level must be counting down.
		assertEquals(SceneState.SS_COUNTDOWN, host.game().level.getState());
		host.stop();
	}

	@Test
	public void shopAndBackKeepTheLoadoutConfirmWithNothingEquippedStaysBackReturnsToTheGrid() {
		GameHost host = openLoadout(MainActivity.class);
		tapUntil(host, 55, 457, ShopPage.class); // the shop, and back to the loadout
		host.tap(710, 45);
		host.waitMs(1000);
		assertNull(host.findPage(ShopPage.class));
		// With nothing equipped, confirm must open no HUD and leave the level in SS_TOWERCONFIG.
		host.tap(700, 320);
		host.waitMs(1000);
		assertNull(host.findPage(GameHudPage.class));
		assertEquals(SceneState.SS_TOWERCONFIG, host.game().level.getState());
		host.tap(40, 45);
		assertTrue(host.waitForPage(LevelGridPage.class, 5000));
		// Going back to the grid must also clear game().level.
		assertNull(host.game().level);
		host.stop();
	}
}
