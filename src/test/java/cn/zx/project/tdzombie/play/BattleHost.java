package cn.zx.project.tdzombie.play;

import static org.junit.Assert.assertTrue;

import cn.zx.project.tdzombie.GameHost;
import cn.zx.project.tdzombie.MainActivity;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.MainMenuPage;

/** Starts the game and plays level 1 of world 1 (cell 1, no tutorial) up to SS_PLAY. */
final class BattleHost {

	static GameHost play() {
		GameHost host = new GameHost().start(MainActivity.class);
		assertTrue(host.waitForPage(MainMenuPage.class, 20000));
		ZombieGame game = host.game();
		ZombieGame.bonusAvailable = false;
		game.towerGrid[0][1] = 0;
		game.unlockCol = 1;
		game.cursorX = 1;
		game.cursorY = 0;
		game.startLevel();
		host.waitMs(1000);
		host.tap(188, 460); // equip the first tower kind
		host.tap(700, 320); // confirm -> countdown
		assertTrue(waitState(host, SceneState.SS_PLAY, 15000));
		return host;
	}

	static boolean waitState(GameHost host, SceneState state, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (host.game().level != null && host.game().level.getState() == state) {
				return true;
			}
			host.waitMs(50);
		}
		return false;
	}
}
