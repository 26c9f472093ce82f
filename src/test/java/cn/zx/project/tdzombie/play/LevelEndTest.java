/*
 * Plays levels to an end and follows the result pages. A win records stars, unlocks the reward
 * tower, and leads through its pages to the next cell's loadout. A loss shows the VIP offer, then
 * the failed page with retry; a VIP player goes straight to the failed page. A win whose reward is
 * bought unlocks that tower and adds rush cards. Each end is forced by hurting the girl or moving
 * waveIndex to the last wave, not by play.
 */
package cn.zx.project.tdzombie.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mm.purchasesdk.Purchase;

import cn.zx.project.tdzombie.GameHost;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.EquipmentPanel;
import cn.zx.project.tdzombie.ui.page.LevelGridPage;
import cn.zx.project.tdzombie.ui.page.WinGamePage;
import cn.zx.project.tdzombie.ui.page.LoseVipOfferPage;
import cn.zx.project.tdzombie.ui.page.LevelFailedPage;
import cn.zx.project.tdzombie.ui.page.WinPage;
import cn.zx.project.tdzombie.ui.page.UnlockTowerPage;

@RunWith(RobolectricTestRunner.class)
public class LevelEndTest {

	@Test
	public void winRecordsStarsOpensNextCellAndShowsRewardPages() throws Exception {
		GameHost host = BattleHost.play();
		ZombieGame game = host.game();
		game.level.girl.hurt(5); // half of 10: two stars
		game.level.waveIndex = game.level.waveGroups.length; // the wave on the road is the last
		assertTrue(host.waitForPage(UnlockTowerPage.class, 20000));
		// levelResults[world][cell] holds the stars: cell 1 has 2, and the next cell has none yet.
		assertEquals(2, game.levelResults[0][1]);
		assertEquals(0, game.levelResults[0][2]);
		// levelRewards[0][1] is the index of the tower this cell unlocks.
		assertTrue(game.unlockedFlags[game.levelRewards[0][1]]);
		host.waitMs(1500);
		host.tap(384, 380); // the unlocked tower's card closes
		assertTrue(host.waitForPage(WinGamePage.class, 5000));
		host.waitMs(1500);
		host.tap(474, 400); // next level
		assertTrue(host.waitForPage(EquipmentPanel.class, 5000));
		// "Next level" moved selectedLevel from 1 to 2.
		assertEquals(2, game.selectedLevel);
		assertSame(game.level, game.children.get(0)); // as from the grid: the build pages go over it
		assertNull(host.findPage(LevelGridPage.class));
		host.stop();
	}

	@Test
	public void loseShowsVipOfferThenRetry() throws Exception {
		GameHost host = BattleHost.play();
		// hurt(10) takes the girl's full health of 10, so the level is lost.
		host.game().level.girl.hurt(10);
		assertTrue(host.waitForPage(LoseVipOfferPage.class, 10000));
		host.waitMs(1500);
		host.tap(479, 390); // no VIP: go on
		assertTrue(host.waitForPage(LevelFailedPage.class, 5000));
		host.waitMs(1500);
		host.tap(474, 400); // retry
		assertTrue(host.waitForPage(EquipmentPanel.class, 5000));
		assertEquals(1, host.game().selectedLevel);
		host.stop();
	}

	@Test
	public void vipLoseSkipsTheOffer() throws Exception {
		GameHost host = BattleHost.play();
		// vipActive is static and outlives the host, so it is set back to false below.
		ZombieGame.vipActive = true;
		host.game().level.girl.hurt(10);
		assertTrue(host.waitForPage(LevelFailedPage.class, 10000));
		assertNull(host.findPage(LoseVipOfferPage.class));
		ZombieGame.vipActive = false;
		host.stop();
	}

	@Test
	public void aCannonRewardIsOfferedAndBoughtWhenPaid() throws Exception {
		GameHost host = BattleHost.play(14); // its reward is cannon 12
		// endWaves leaves no zombie and no wave to come, so checkWaveEnd ends the level as a win.
		BattleHost.endWaves(host).checkWaveEnd();
		assertTrue(host.waitForPage(WinPage.class, 10000));
		host.waitMs(1500);
		int cards = ZombieGame.rushCards;
		Purchase.paid = true; // the billing stand-in answers paid for this test only
		// Purchase.paid is static. The finally block clears it even if the wait fails, so no later
		// test sees a paid answer.
		try {
			host.tap(289, 375); // buy
			assertTrue(host.waitForPage(WinGamePage.class, 8000));
		} finally {
			Purchase.paid = false;
		}
		assertTrue(host.game().unlockedFlags[12]);
		// The purchase adds five rush cards.
		assertEquals(cards + 5, ZombieGame.rushCards);
		host.stop();
	}
}
