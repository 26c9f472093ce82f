/*
 * Runnable posted to the UI thread that places one order for the MMPurchase it was built with. It
 * forms the goods id from a fixed prefix and the product id at the owner's selected index, and
 * passes the game's save manager, cast to MMPurchase, as the listener; any exception is printed
 * and swallowed.
 */
package cn.zx.project.tdzombie.save;

import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.channel.mm.MainActivity;

import mm.purchasesdk.Purchase;

final class OrderTask implements Runnable {

	final MMPurchase owner;

	OrderTask(MMPurchase purchase) {
		owner = purchase;
	}

	@Override
	public final void run() {
		try {
			// selected is read when the task runs, so it must hold a valid index by then; the
			// initial -1 would throw, and the catch below would print it.
			String goodsId = "YOUR_MM_APP_ID" + owner.productIds[owner.selected];
			Purchase.getInstance().order(MainActivity.getInstance(), goodsId, 1, null, true, (MMPurchase) ZombieGame.getSaveManager());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
