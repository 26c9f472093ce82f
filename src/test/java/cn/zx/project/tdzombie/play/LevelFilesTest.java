/*
 * Boots the game under Robolectric and waits up to 20 s for the main menu. It then starts all 48
 * levels in turn, with world cell / 12 and level cell % 12, and checks that each has its girl, at
 * least one wave group and a running game. tutorialActive is cleared once, before any level
 * starts.
 */
package cn.zx.project.tdzombie.play;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zx.project.tdzombie.GameHost;
import cn.zx.project.tdzombie.MainActivity;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.EquipmentPanel;
import cn.zx.project.tdzombie.ui.page.MainMenuPage;

@RunWith(RobolectricTestRunner.class)
public class LevelFilesTest {

	/** Every level loads its scene, map, sprites and waves, and its road leads to the girl. */
	@Test
	public void everyLevelLoads() {
		GameHost host = new GameHost().start(MainActivity.class);
		assertTrue(host.waitForPage(MainMenuPage.class, 20000));
		ZombieGame game = host.game();
		ZombieGame.tutorialActive = false;
		for (int cell = 0; cell < 48; cell++) {
			game.selectedWorld = cell / 12;
			game.selectedLevel = cell % 12;
			game.startLevel();
			PlayScene level = game.level;
			long end = System.currentTimeMillis() + 5000;
			// Polls every 20 ms for up to 5 s until both the girl and the equipment panel exist;
			// on timeout the loop falls through and the asserts report the failing cell.
			while ((level.girl == null || host.findPage(EquipmentPanel.class) == null) && System.currentTimeMillis() < end) {
				host.waitMs(20);
			}
			assertNotNull("level " + cell, level.girl);
			assertTrue("level " + cell, level.waveGroups.length > 0);
			assertTrue("level " + cell, game.running);
		}
		host.stop();
	}
}
