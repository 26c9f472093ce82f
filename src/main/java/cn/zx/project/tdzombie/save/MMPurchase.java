/*
 * Extends the shop with paid orders through the purchase SDK while keeping ShopBase's counters and
 * save logic. purchase records the index, resets the success and pending flags and posts an
 * OrderTask to the activity's UI thread; the SDK then calls onBillingFinish, which sets success
 * and clears pending. buy and purchase poll pending every 200 ms to wait for that callback, except
 * that buy hands index 9 to ShopBase.buy and its detail page. All of this state lives in shared
 * fields, so only one order is tracked at a time.
 */
package cn.zx.project.tdzombie.save;

import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.channel.mm.MainActivity;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;

public final class MMPurchase extends ShopBase implements OnPurchaseListener {
	/**
	 * Row i lines up with prices2, amounts2 and productIds; describe uses codes2[i][0] as the text
	 * before the amount and the last entry as the text after it.
	 */
	public int[][] codes2 = { { 0, 17 }, 
							  { 1, 17 },
							  { 2, 17 }, 
							  { 3, 17 }, 
							  { 4, 17 }, 
							  { 5, 17 }, 
							  { 6, 17 }, 
							  { 7, 17 }, 
							  { 8, 19 }, 
							  { 9, 137 }, 
							  { 10, 21 }, 
							  { 131, 18 }, 
							  { 132, 18 }, 
							  { 133, 18 }, 
							  { 134, 18 }, 
							  { 135, 18 }, 
							  { 136, 18 }, 
							  { 110, 17 } 
							  };

	public int[][] prices2 = { { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 4 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 10 } };

	public int[][] amounts2 = { { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 4 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 },
			{ 2 }, { 2 }, { 10 } };

	/**
	 * OrderTask appends the entry at the selected index to its prefix to form the goods id sent
	 * with the order.
	 */
	String[] productIds = new String[] { "16", "14", "12", "10", "08", "06", "00", "04", "03", "01", "00", "16", "14", "12", "10", "08", "06",
			"18" };

	/**
	 * Index of the order in progress, set by purchase before the OrderTask is posted, because the
	 * task reads it only when it runs on the UI thread.
	 */
	int selected = -1;

	/**
	 * Polled from the buying thread and cleared from the billing callback; while it stays true,
	 * buy keeps looping.
	 */
	public boolean pending;

	public boolean success; 

	public MMPurchase() {
		super();
		pending = true;
		success = false;
	}

	@Override
	public final boolean buy(int index) {
		// Index 9 goes through ShopBase.buy instead, so the detail page drives it; every other
		// index blocks here until the billing callback clears pending.
		if (index != 9) {
			purchase(index);
			// wait for the billing callback
			while (pending) {
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return success;
		}
		return super.buy(index);
	}

	@Override
	public final String describe(int index) {
		StringBuffer buffer = new StringBuffer();
		// Same layout as ShopBase.describe but over codes2 and amounts2: for index 9 it joins
		// ZombieGame.getString(9), the amount 4 and ZombieGame.getString(137).
		for (int i = 0; i < amounts2[index].length; i++) {
			buffer.append(ZombieGame.getString(codes2[index][i]));
			buffer.append(amounts2[index][i]);
		}

		buffer.append(ZombieGame.getString(codes2[index][codes2[index].length - 1]));
		return buffer.toString();
	}

	@Override
	public final boolean purchase(int index) {
		selected = index;
		success = false;
		pending = true;
		MainActivity.getInstance().runOnUiThread(new OrderTask(this));

		// Only index 9 waits here; for any other index purchase returns true at once and buy does
		// the waiting.
		if (index == 9)
			while (pending) {
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		return index == 9 ? success : true;
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(int code, HashMap info) {
		// Reset first so any code other than 102 or 104 reports failure; pending is cleared last,
		// after success already holds its final value.
		success = false;
		if (code == 102 || code == 104)
			success = true;
		pending = false;
	}

	@Override
	public void onInitFinish(int code) {

	}

	@Override
	public void onQueryFinish(int code, HashMap info) {

	}

	@Override
	public void onUnsubscribeFinish(int code) {

	}
}
