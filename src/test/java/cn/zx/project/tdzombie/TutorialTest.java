/*
 * Plays the first-run tutorial from start to end, then checks that it does not come back after a
 * relaunch. The test claims the welcome gift and walks from the main menu to level select, the
 * level grid and the first level. For each guide step it waits until ZombieGame.guideIndex equals
 * the step and that step's panel is on screen, then taps where the bubble asks. PANELS and TAPS
 * are parallel arrays indexed by step. The second half sets the static tutorial flags back to the
 * values a fresh process would start with and relaunches on the same save, expecting the guide to
 * stay off.
 */
package cn.zx.project.tdzombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zx.project.tdzombie.play.PlayScene;
import cn.zx.project.tdzombie.play.SceneState;
import cn.zx.project.tdzombie.play.Tower;
import cn.zx.project.tdzombie.ui.page.EquipmentPanel;
import cn.zx.project.tdzombie.ui.page.LevelSelectPage;
import cn.zx.project.tdzombie.ui.page.LevelGridPage;
import cn.zx.project.tdzombie.ui.page.MainMenuPage;
import cn.zx.project.tdzombie.ui.page.WelcomePage;
import cn.zx.project.tdzombie.ui.page.PageBase;
import cn.zx.project.tdzombie.ui.panel.BasePanel;
import cn.zx.project.tdzombie.ui.panel.PayTowerShowGuidePanel;
import cn.zx.project.tdzombie.ui.panel.GirlRushGuidePanel;
import cn.zx.project.tdzombie.ui.panel.StartGameGuidePanel;
import cn.zx.project.tdzombie.ui.panel.ClickTowerGuidePanel;
import cn.zx.project.tdzombie.ui.panel.ClickUpgradeGuidePanel;
import cn.zx.project.tdzombie.ui.panel.TowerUpgradeGuidePanel;
import cn.zx.project.tdzombie.ui.panel.ClickFieldGuidePanel;
import cn.zx.project.tdzombie.ui.panel.TowerBuildGuidePanel;
import cn.zx.project.tdzombie.ui.panel.ShowMonsterGuidePanel;
import cn.zx.project.tdzombie.ui.panel.ShowGuidePanel;
import cn.zx.project.tdzombie.ui.panel.ClickMonsterGuidePanel;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	// Per guide step: the panel on screen and where its bubble asks for the tap (768x512).
	static final Class<?>[] PANELS = { ShowGuidePanel.class, ClickMonsterGuidePanel.class, ShowMonsterGuidePanel.class, ClickTowerGuidePanel.class,
			ShowGuidePanel.class, StartGameGuidePanel.class, ClickFieldGuidePanel.class, TowerBuildGuidePanel.class, ClickUpgradeGuidePanel.class,
			TowerUpgradeGuidePanel.class, ShowGuidePanel.class, PayTowerShowGuidePanel.class, GirlRushGuidePanel.class };
	/**
	 * TAPS[i] is the tap for PANELS[i], so a guide step has to be added to both arrays at the same
	 * index. Otherwise the loop taps the wrong point or runs past the end of TAPS.
	 */
	static final int[][] TAPS = { { 504, 206 }, { 189, 241 }, { 384, 375 }, { 189, 461 }, { 504, 206 }, { 689, 341 },
			{ 221, 237 }, { 157, 157 }, { 221, 237 }, { 197, 165 }, { 504, 206 }, { 504, 206 }, { 504, 206 } };

	@Test
	public void firstPlayWalksThroughTheGuideOnce() {
		GameHost host = new GameHost().start(MainActivity.class);
		assertTrue(host.waitForPage(WelcomePage.class, 20000));
		// Waits for the welcome page's entry animation to end, at most 3 s, before tapping.
		waitIdle(host, host.findPage(WelcomePage.class));
		host.tap(479, 375); // the daily gift: claim
		// Gives the welcome page up to 3 s to leave after the claim. The loop ends either way, and
		// openFirstLevel then asserts that the main menu is showing.
		long end = System.currentTimeMillis() + 3000;
		while (host.findPage(WelcomePage.class) != null && System.currentTimeMillis() < end) {
			host.waitMs(50);
		}
		openFirstLevel(host);
		// rushCards is a static count. Reading it before the guide lets the check below expect
		// exactly five more from the tutorial.
		int cards = ZombieGame.rushCards;
		for (int step = 0; step < PANELS.length; step++) {
			assertTrue("step " + step, waitForStep(host, step, PANELS[step]));
			host.waitMs(200);
			host.tap(TAPS[step][0], TAPS[step][1]);
		}
		end = System.currentTimeMillis() + 5000;
		while (ZombieGame.tutorialActive && System.currentTimeMillis() < end) {
			host.waitMs(50);
		}
		assertFalse(ZombieGame.tutorialActive);
		assertEquals(cards + 5, ZombieGame.rushCards);
		// Steps 6 to 9 built a tower under the scripted tap (w/2-176, h/2-32) and upgraded it.
		PlayScene level = host.game().level;
		// The tap point is (384-176, 256-32) = (208, 224), so cell = (224 / tileHeight) * columns
		// + 208 / tileWidth. For example, 64-pixel tiles give row 3, column 3. This is the key
		// that unitsByCell uses.
		int cell = (256 - 32) / level.map.tileHeight * level.map.columns + (384 - 176) / level.map.tileWidth;
		// Grade 2 means the tower built in the guide was upgraded exactly once.
		assertEquals(2, ((Tower) level.unitsByCell.get(Integer.valueOf(cell))).data.grade);
		assertEquals(SceneState.SS_PLAY, host.game().level.getState());
		host.stop();

		// A new process on the same save: the statics start over and the guide must not come back.
		ZombieGame.guideIndex = 0;
		ZombieGame.tutorialActive = true;
		ZombieGame.guideShowing = false;
		host = new GameHost().start(MainActivity.class);
		assertTrue(host.waitForPage(MainMenuPage.class, 20000));
		openFirstLevel(host);
		// The 600 ms gives the level time to start the guide if it were going to. After it,
		// neither the flag nor any BasePanel may be present.
		host.waitMs(600);
		assertFalse(ZombieGame.tutorialActive);
		assertNull(host.findPage(BasePanel.class));
		host.stop();
	}

	private static void openFirstLevel(GameHost host) {
		assertTrue(host.waitForPage(MainMenuPage.class, 5000));
		host.waitMs(300);
		host.tap(384, 470); // start
		assertTrue(host.waitForPage(LevelSelectPage.class, 5000));
		host.waitMs(300);
		host.tap(384, 200); // world 1
		assertTrue(host.waitForPage(LevelGridPage.class, 5000));
		host.waitMs(300);
		host.tap(214, 150); // level 1
		// The ternary turns the boolean wait into a null check on game().level. The assertion
		// therefore fails both when the panel never appears and when there is no level.
		assertNotNull(host.waitForPage(EquipmentPanel.class, 5000) ? host.game().level : null);
	}

	private static boolean waitForStep(GameHost host, int step, Class<?> panel) {
		// Returns true as soon as both conditions hold at the same moment, polling every 50 ms for
		// up to 8 s. A step index without its panel on screen does not count.
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			if (ZombieGame.guideIndex == step && host.findPage(panel) != null) {
				return true;
			}
			host.waitMs(50);
		}
		return false;
	}

	private static void waitIdle(GameHost host, PageBase page) {
		// Returns without failing when the animation stops or after 3 s, whichever comes first.
		long end = System.currentTimeMillis() + 3000;
		while (page.entryAnimation.isRunning() && System.currentTimeMillis() < end) {
			host.waitMs(50);
		}
	}
}
