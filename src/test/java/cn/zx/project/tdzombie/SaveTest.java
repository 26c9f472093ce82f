/*
 * Robolectric tests of the save file. Progress made through game methods and statics must come
 * back after GameHost.stop and a fresh start, also when the main save file is cut short. A first
 * start must give fresh level results and write zombie_bake.gamesave. The last test pauses the
 * activity during play and expects muted audio, game.waiting set and an interrupted level;
 * resuming must restore audio and show the pause menu. makeProgress and assertProgress are paired:
 * each value set in one is checked in the other.
 */
package cn.zx.project.tdzombie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.project.tdzombie.play.SceneState;
import cn.zx.project.tdzombie.ui.page.EquipmentPanel;
import cn.zx.project.tdzombie.ui.page.MainMenuPage;
import cn.zx.project.tdzombie.ui.page.PauseMenuPage;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	private static GameHost menu() {
		GameHost host = new GameHost().start(MainActivity.class);
		assertTrue(host.waitForPage(MainMenuPage.class, 20000));
		return host;
	}

	/** Wins cell 0 with three stars and the clear mark, and sets cards, VIP and a shop counter. */
	private static void makeProgress(ZombieGame game) {
		// World 0, level 0 makes recordLevelResult(7) write levelResults[0][0]. assertProgress
		// then expects 7 there, 0 in the next cell and lastOpenLevel 1.
		game.selectedLevel = 0;
		game.selectedWorld = 0;
		ZombieGame.rushCards = 7;
		ZombieGame.vipActive = true;
		// Must make item 17 unavailable, which assertProgress checks with isAvailable(17).
		ZombieGame.getSaveManager().unlock(17);
		game.unlockedFlags[3] = true;
		game.recordLevelResult(7);
	}

	private static void assertProgress(ZombieGame game) {
		assertEquals(7, game.levelResults[0][0]);
		assertEquals(0, game.levelResults[0][1]);
		assertEquals(1, game.lastOpenLevel);
		assertEquals(7, ZombieGame.rushCards);
		assertTrue(ZombieGame.vipActive);
		assertTrue(game.unlockedFlags[3]);
		assertFalse(ZombieGame.getSaveManager().isAvailable(17));
	}

	@Test
	public void progressComesBackAfterARestart() {
		GameHost host = menu();
		makeProgress(host.game());
		host.stop();
		// The statics are cleared between runs, so a pass shows they were loaded from the save
		// rather than kept in the JVM.
		ZombieGame.rushCards = 0;
		ZombieGame.vipActive = false;

		host = menu();
		assertProgress(host.game());
		host.stop();
	}

	@Test
	public void theBackupServesWhenTheMainSaveIsDamaged() throws Exception {
		GameHost host = menu();
		makeProgress(host.game());
		File main = host.activity.getFileStreamPath("zombie.gamesave");
		try (RandomAccessFile file = new RandomAccessFile(main, "rw")) {
			// Cutting the main save to 10 bytes damages it; the next start must still restore
			// every value from the backup.
			file.setLength(10);
		}
		host.stop();

		host = menu();
		assertProgress(host.game());
		host.stop();
	}

	@Test
	public void noSaveStartsAFreshGame() {
		GameHost host = menu();
		ZombieGame game = host.game();
		// A fresh game has only the first level open (0) and the other eleven at -1.
		assertArrayEquals(new int[] { 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 }, game.levelResults[0]);
		assertTrue(ZombieGame.tutorialActive);
		assertTrue(host.activity.getFileStreamPath("zombie_bake.gamesave").exists());
		host.stop();
	}

	@Test
	public void leavingTheAppMutesAndHaltsAndInterruptsTheLevel() {
		GameHost host = menu();
		ZombieGame game = host.game();
		ZombieGame.tutorialActive = false;
		game.selectedLevel = 0;
		game.selectedWorld = 0;
		game.startLevel();
		assertTrue(host.waitForPage(EquipmentPanel.class, 5000));
		host.waitMs(1500);
		host.tap(189, 461); // the first tower of the tower row: equip it
		// Confirms through the panel's own confirm node rather than a fixed point.
		host.tapOn(host.findPage(EquipmentPanel.class).getConfirmNode());
		long end = System.currentTimeMillis() + 15000;
		// Polls every 100 ms, for up to 15 s, until the level reaches SS_PLAY.
		while (game.level.getState() != SceneState.SS_PLAY && System.currentTimeMillis() < end) {
			host.waitMs(100);
		}
		assertEquals(SceneState.SS_PLAY, game.level.getState());
		AudioManager audio = AudioManager.getInstance();
		// Read before pausing, so resume can be checked against them.
		boolean music = audio.isMusicEnabled();
		boolean sound = audio.isSoundEnabled();

		host.pause();
		assertFalse(audio.isMusicEnabled());
		assertFalse(audio.isSoundEnabled());
		assertTrue(game.waiting);
		assertEquals(SceneState.SS_INTERRUPT, game.level.getState());

		host.resume();
		assertEquals(music, audio.isMusicEnabled());
		assertEquals(sound, audio.isSoundEnabled());
		assertFalse(game.waiting);
		assertTrue(host.waitForPage(PauseMenuPage.class, 5000));
		host.stop();
	}
}
