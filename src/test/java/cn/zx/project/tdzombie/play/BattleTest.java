/*
 * Drives a running level through taps only, as a player would. The first test builds a tower on a
 * cell, upgrades and sells it, turns on speed-up, uses a rush card, and restarts the level from
 * the pause menu. The second waits at double speed for the bird gift page and checks that its OK
 * button adds money. Taps use fixed screen coordinates, and each step waits for the page or scene
 * state it expects before going on.
 */
package cn.zx.project.tdzombie.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zx.project.tdzombie.GameHost;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.data.LevelTable;
import cn.zx.project.tdzombie.ui.page.PauseMenuPage;
import cn.zx.project.tdzombie.ui.page.BirdGiftPage;
import cn.zx.project.tdzombie.ui.page.EquipmentPanel;
import cn.zx.project.tdzombie.ui.page.TowerBuildPage;
import cn.zx.project.tdzombie.ui.page.TowerUpgradePage;

@RunWith(RobolectricTestRunner.class)
public class BattleTest {

	@Test
	public void buildUpgradeSellRushAndPauseMenu() throws Exception {
		GameHost host = BattleHost.play();
		PlayScene level = host.game().level;
		host.tap(636, 30); // pause: the map still takes taps, nothing earns
		assertTrue(BattleHost.waitState(host, SceneState.SS_PAUSE, 3000));
		// cell = row * columns + column, the key that unitsByCell and collisionLayer.cells use.
		// The tap at (224, 416) below lands on it.
		int cell = level.map.columns * 6 + 3; // row 6, column 3: buildable
		int money = level.getMoney();
		host.tap(224, 416);
		assertTrue(host.waitForPage(TowerBuildPage.class, 3000));
		host.tap(160, 330); // the card of tower kind 0
		host.waitMs(300);
		assertEquals(8, level.map.collisionLayer.cells[cell]);
		Tower tower = (Tower) level.unitsByCell.get(cell);
		// Building kind 0 costs getPrice(0), and the upgrade below costs getPrice(1).
		money -= LevelTable.getPrice(0);
		assertEquals(money, level.getMoney());
		host.tap(224, 416);
		assertTrue(host.waitForPage(TowerUpgradePage.class, 3000));
		host.tap(196, 356); // upgrade
		host.waitMs(300);
		assertEquals(2, tower.data.grade);
		money -= LevelTable.getPrice(1);
		assertEquals(money, level.getMoney());
		host.tap(224, 416);
		assertTrue(host.waitForPage(TowerUpgradePage.class, 3000));
		host.tap(252, 356); // sell
		host.waitMs(300);
		assertEquals(2, level.map.collisionLayer.cells[cell]);
		// The sale pays back a third of getPrice(1) with integer division; a price of 100, for
		// example, gives back 33.
		assertEquals(money + LevelTable.getPrice(1) / 3, level.getMoney());
		host.tap(636, 30); // resume
		assertTrue(BattleHost.waitState(host, SceneState.SS_PLAY, 3000));
		host.tap(545, 35); // speed
		host.waitMs(300);
		assertTrue(level.isSpeedUp());
		// rushCards is set to exactly 1, so the badge can be used and the count is expected to
		// fall to 0.
		ZombieGame.rushCards = 1;
		host.tap(720, 470); // rush badge
		assertTrue(BattleHost.waitState(host, SceneState.SS_GIRLRUSH, 8000));
		assertEquals(0, ZombieGame.rushCards);
		// The rush runs for a while on its own, so the return to SS_PLAY gets 15 s.
		assertTrue(BattleHost.waitState(host, SceneState.SS_PLAY, 15000));
		host.tap(740, 25); // menu
		assertTrue(host.waitForPage(PauseMenuPage.class, 5000));
		host.waitMs(1000);
		host.tap(384, 213); // restart
		assertTrue(host.waitForPage(EquipmentPanel.class, 5000)); // the level starts over from its loadout
		// The restart may replace the scene, so the instance's current level is read instead of
		// the level variable.
		assertEquals(0, ZombieGame.getInstance().level.waveIndex);
		host.stop();
	}

	@Test
	public void theCarriersBirdBringsItsGift() throws Exception {
		GameHost host = BattleHost.play();
		PlayScene level = host.game().level;
		BattleHost.sellTowers(host); // no kills: only the gift pays
		host.tap(545, 35); // x2
		assertTrue(host.waitForPage(BirdGiftPage.class, 60000)); // the marked zombie left a bird, which rested and flew off
		host.waitMs(1500);
		int money = level.getMoney();
		// The OK button is at (384, 354), and the money read just before it lets the check below
		// see the gift paid.
		host.tap(384, 354); // OK
		host.waitMs(1500);
		assertNull(host.findPage(BirdGiftPage.class));
		assertTrue(level.getMoney() > money);
		host.stop();
	}
}
