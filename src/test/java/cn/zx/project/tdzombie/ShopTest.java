/*
 * Robolectric tests of purchases. Taps in the shop and inside a level order items through the save
 * manager, an MMPurchase here, and Purchase.paid decides whether an order grants anything. The
 * @After method resets Purchase.paid so a paid test does not leak into the next one.
 * tapAndWaitForBilling polls the game's switchPending flag and the manager's pending flag, so each
 * check runs only after the answer is handled. The paid test then restarts the game to see the
 * grants restored from the save.
 */
package cn.zx.project.tdzombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.play.SceneState;
import cn.zx.project.tdzombie.save.MMPurchase;
import cn.zx.project.tdzombie.ui.page.GameHudPage;
import cn.zx.project.tdzombie.ui.page.GirlRushPage;
import cn.zx.project.tdzombie.ui.page.LevelSelectPage;
import cn.zx.project.tdzombie.ui.page.MainMenuPage;
import cn.zx.project.tdzombie.ui.page.ShopPage;
import mm.purchasesdk.Purchase;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@After
	public void unpaid() {
		Purchase.paid = false;
	}

	/** Confirm on the shop page. */
	private static void buy(GameHost host) {
		tapAndWaitForBilling(host, 700, 440);
	}

	/** A tap that orders something; returns once the order is answered and handled. */
	private static void tapAndWaitForBilling(GameHost host, int x, int y) {
		host.tap(x, y);
		// Polls up to 60 times, 50 ms apart (about 3 s), while either flag is set, then waits 100
		// ms more. switchPending is private and read by reflection; a null read counts as not
		// pending.
		for (int i = 0; i < 60 && (Boolean.TRUE.equals(GameHost.read(host.game(), "switchPending"))
				|| ((MMPurchase) ZombieGame.getSaveManager()).pending); i++) {
			host.waitMs(50);
		}
		host.waitMs(100);
	}

	@Test
	public void shopSellsOnlyWhenPaidAndTheGrantsAreSaved() {
		GameHost host = LevelSelectTest.openLevelSelect(MainActivity.class);
		LevelSelectTest.tapUntil(host, 55, 457, ShopPage.class);
		int cards = ZombieGame.rushCards;
		buy(host); // item 8, preselected
		// Unpaid, the order must grant nothing.
		assertEquals(cards, ZombieGame.rushCards);
		Purchase.paid = true;
		buy(host);
		// Paid, item 8 must add 5 cards.
		assertEquals(cards + 5, ZombieGame.rushCards);
		host.tap(48, 300); // previous page
		host.tap(125, 330); // item 0
		buy(host);
		// Item 0 must unlock tower 12 and become unavailable.
		assertTrue(host.game().unlockedFlags[12]);
		assertFalse(ZombieGame.getSaveManager().isAvailable(0));
		host.tap(718, 300); // next page
		host.tap(515, 330); // item 17, VIP
		buy(host);
		assertTrue(ZombieGame.vipActive);
		// Item 17 must turn VIP on and add 10 more cards: 5 + 10 = 15 over the starting count.
		assertEquals(cards + 15, ZombieGame.rushCards);
		host.tap(515, 330); // item 17 again: deselected, no item's text is shown
		UiComponent info = (UiComponent) GameHost.read(host.findPage(ShopPage.class), "infoPanel");
		assertNull(GameHost.read(info.renderer, "text"));
		host.tap(710, 45);
		assertTrue(host.waitForPage(LevelSelectPage.class, 5000));
		host.stop();

		// The statics are cleared before the restart, so the checks below see values loaded from
		// the save; towers 12 to 17 must all be unlocked.
		ZombieGame.vipActive = false;
		ZombieGame.rushCards = 0;
		host = new GameHost().start(MainActivity.class);
		assertTrue(host.waitForPage(MainMenuPage.class, 20000));
		assertTrue(ZombieGame.vipActive);
		assertEquals(cards + 15, ZombieGame.rushCards);
		for (int i = 12; i <= 17; i++) {
			assertTrue(host.game().unlockedFlags[i]);
		}
		host.stop();
	}

	/** The billing stand-in has answered an order for this item. */
	private static void assertOrdered(int item) {
		MMPurchase shop = (MMPurchase) ZombieGame.getSaveManager();
		// selected is private; read boxes it, so the comparison with the boxed item passes only
		// for an equal int value.
		assertEquals(item, GameHost.read(shop, "selected"));
		assertFalse(shop.pending);
	}

	/** The loadout's locked cannon and the HUD badge with no card: billing answers, nothing granted. */
	private static void unpaidPurchasesInALevel(Class<? extends Activity> activity) {
		GameHost host = LevelSelectTest.openLoadout(activity);
		tapAndWaitForBilling(host, 378, 450); // cannon 12, locked
		assertOrdered(0);
		assertFalse(host.game().unlockedFlags[12]);
		host.tap(188, 450); // the game still answers: equip tower 0 and go
		host.tap(700, 320);
		assertTrue(host.waitForPage(GameHudPage.class, 5000));
		// Waits up to 5 s for play to start.
		for (int i = 0; i < 100 && host.game().level.getState() != SceneState.SS_PLAY; i++) {
			host.waitMs(50);
		}
		// With no cards, the HUD badge tap must get item 8 answered, grant nothing and open no
		// GirlRushPage.
		ZombieGame.rushCards = 0;
		tapAndWaitForBilling(host, 728, 472);
		assertOrdered(8);
		assertEquals(0, ZombieGame.rushCards);
		assertNull(host.findPage(GirlRushPage.class));
		host.stop();
	}

	@Test
	public void unpaidInALevelFromTheTopLevelActivity() {
		unpaidPurchasesInALevel(MainActivity.class);
	}

	@Test
	public void unpaidInALevelFromTheMmActivity() {
		unpaidPurchasesInALevel(cn.zx.project.tdzombie.channel.mm.MainActivity.class);
	}

	@Test
	public void unpaidInALevelFromTheOppoActivity() {
		unpaidPurchasesInALevel(cn.zx.project.tdzombie.channel.oppo.nearme.gamecenter.MainActivity.class);
	}
}
