/*
 * Shared setup for the battle tests. It launches the game, turns the tutorial off, opens a level
 * cell directly through ZombieGame, equips and confirms by taps, and waits for SS_PLAY. The other
 * helpers act on the running PlayScene: pausing through the HUD button at (636, 30), selling the
 * preset towers, waiting for a wave to finish spawning, and ending all waves so that checkWaveEnd
 * can be called. The same tap at (636, 30) toggles between pause and play, so callers resume with
 * it too.
 */
package cn.zx.project.tdzombie.play;

import static org.junit.Assert.assertTrue;

import cn.zx.project.tdzombie.GameHost;
import cn.zx.project.tdzombie.MainActivity;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.MainMenuPage;

/** Starts the game and plays a cell (default 1: level 1 of world 1, no tutorial) up to SS_PLAY. */
final class BattleHost {

	static GameHost play() {
		return play(1);
	}

	static GameHost play(int cell) {
		GameHost host = new GameHost().start(MainActivity.class);
		assertTrue(host.waitForPage(MainMenuPage.class, 20000));
		ZombieGame game = host.game();
		ZombieGame.tutorialActive = false;
		game.levelResults[0][1] = 0;
		game.lastOpenLevel = 1;
		// A cell is split into 12 per world. For example, 16 gives world 1, level 4; 14 gives
		// world 1, level 2; the default 1 gives world 0, level 1.
		game.selectedLevel = cell % 12;
		game.selectedWorld = cell / 12;
		game.startLevel();
		// Gives the loadout screen a second before the fixed-position taps below.
		host.waitMs(1000);
		host.tap(188, 460); // equip the first tower kind
		host.tap(700, 320); // confirm -> countdown
		assertTrue(waitState(host, SceneState.SS_PLAY, 15000));
		return host;
	}

	/** Sells the preset towers while paused, so that only the test kills, and plays on. */
	static void sellTowers(GameHost host) {
		PlayScene level = host.game().level;
		pause(host);
		for (Object tower : level.unitsByCell.values()) {
			level.sellTower((Tower) tower);
		}
		// A second tap on the pause button resumes play.
		host.tap(636, 30);
	}

	/** Waits until every zombie of the wave on the road is out, then pauses. */
	static void pauseWhenWaveIsOut(GameHost host) {
		PlayScene level = host.game().level;
		// Waits at most 300 × 50 ms = 15 s while the wave is still spawning or the wave delay is
		// active. It pauses even if the wave never finishes.
		for (int i = 0; i < 300 && (level.spawning || level.waveDelayActive); i++) {
			host.waitMs(50);
		}
		pause(host);
	}

	/** Pauses the level: nothing moves, the map still takes taps. */
	static void pause(GameHost host) {
		host.tap(636, 30);
		assertTrue(waitState(host, SceneState.SS_PAUSE, 3000));
	}

	/** Pauses and takes the level to the end of its last wave, with no zombie left. */
	static PlayScene endWaves(GameHost host) {
		PlayScene level = host.game().level;
		pause(host);
		// With no active monsters, spawning off and waveIndex at waveGroups.length, the next
		// checkWaveEnd finds the last wave done.
		level.activeMonsters.clear();
		level.spawning = false;
		level.waveIndex = level.waveGroups.length;
		return level;
	}

	static boolean waitState(GameHost host, SceneState state, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// level can be null while a scene is being replaced, so it is checked before reading
			// its state.
			if (host.game().level != null && host.game().level.getState() == state) {
				return true;
			}
			host.waitMs(50);
		}
		return false;
	}
}
