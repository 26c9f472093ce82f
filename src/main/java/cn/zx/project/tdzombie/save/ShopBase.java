/*
 * Keeps the shop's per-item counters and the fixed tables of prices, amounts and text codes, all
 * indexed by item. counters persists through load and save and drives getHealthBonus,
 * getMoneyMultiplier and isAvailable, while increment, unlock and reset change it. buy opens a
 * TowerDetailPage that runs its own loop and returns whatever ended up in result. Subclasses
 * override buy, purchase and describe to add payment and keep the counter logic here.
 */
package cn.zx.project.tdzombie.save;

import cn.zx.android.client.engine.io.DataReader;
import cn.zx.android.client.engine.io.DataWriter;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.TowerDetailPage;

import java.io.IOException;

public class ShopBase {
	/**
	 * Nineteen slots by default, one per item index; load can replace it with any length read from
	 * the stream.
	 */
	private int[] counters;

	public int[][] prices;

	public int[][] amounts;
	public int[][] codes;

	public boolean result;

	public ShopBase() {
		counters = new int[19];

		prices = new int[][] { { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 },
				{ 2 }, { 2 }, { 4 }, { 2 },
				{ 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 },
				{ 10 },
				{ 2 } };

		amounts = new int[][] { { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 }, { 2 },
				{ 2 }, { 2 }, { 4 }, { 2 },
				{ 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 },
				{ 10 },
				{ 2 } };

		// Row i gives the text keys for item i: the first entry goes before the amount and the
		// last one after it in describe.
		codes = new int[][] { { 0, 17 },
				{ 1, 17 },
				{ 2, 17 },
				{ 3, 17 },
				{ 4, 17 },
				{ 5, 17 },
				{ 6, 17 },
				{ 7, 17 },
				{ 8, 19 },
				{ 9, 20 },
				{ 10, 21 },
				{ 11, 18 },
				{ 12, 18 },
				{ 13, 18 },
				{ 14, 18 },
				{ 15, 18 },
				{ 16, 18 },
				{ 110, 17 },
				{ 140, 17 }
				};

		result = false;
	}

	public final int getHealthBonus() {
		return counters[6];
	}

	/**
	 * For id 9 this yields ZombieGame.getString(9), then 4, then ZombieGame.getString(20).
	 */
	public String describe(int id) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < amounts[id].length; i++) {
			buffer.append(ZombieGame.getString(codes[id][i]));
			buffer.append(amounts[id][i]);
		}

		buffer.append(ZombieGame.getString(codes[id][codes[id].length - 1]));
		return buffer.toString();
	}

	/**
	 * 加载商店对象
	 * @param reader 对象加载器
	 */
	public final void load(DataReader reader) {
		try {
			// The new array is swapped in before the values are read, so an IOException part way
			// leaves the remaining slots at 0 rather than at their old values.
			int count = reader.readInt();
			counters = new int[count];
			for (int i = 0; i < count; i++)
				counters[i] = reader.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void save(DataWriter writer) {
		try {
			// The length goes first so load can size the array from the same stream.
			writer.writeInt(counters.length);
			for (int i = 0; i < counters.length; i++)
				writer.writeInt(counters[i]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getMoneyMultiplier() {
		// Slot 7 adds to a base of 1, so a counter of 0 gives 1 and a counter of 1 gives 2.
		return 1 + counters[7];
	}

	public final void increment(int index) {
		counters[index] = (1 + counters[index]);
	}

	public final void unlock(int index) {
		// Sets the slot to 1 whatever it held, unlike increment, which adds 1 to the current
		// value.
		counters[index] = 1;
	}

	public final void reset() {
		counters = new int[19];
	}

	public boolean buy(int id) {
		// Cleared first so a page that ends without setting result reports false.
		result = false;

		// TowerDetailPage reports the outcome through result
		TowerDetailPage page = new TowerDetailPage(this, id);
		page.activate();
		// Blocks until the page's loop ends; close runs only after that, and result is read last.
		page.runLoop(ZombieGame.getInstance().renderer);
		page.close();
		return result;
	}

	public boolean purchase(int id) {
		return true;
	}

	public final int getPrice(int index) {
		// Only the first entry of each price row is used; every row built in the constructor has
		// exactly one.
		return prices[index][0];
	}

	public final boolean isAvailable(int index) {
		// Indexes 0 to 5 and 11 to 16 form pairs i and i + 11; the else branch folds both to i, so
		// 13 becomes 2 and is available only while counters[2] and counters[13] are both 0. Of the
		// rest, 6, 8 and 10 always return true, 7, 9 and 17 only while their own counter is 0, and
		// anything else, such as 18 or a negative index, returns false.
		if (((index < 0) || (index > 5)) && ((index < 11) || (index > 16))) {
			if ((index == 6) || (index == 8) || (index == 10) || (((index == 7) || (index == 9) || (index == 17)) && (counters[index] == 0)))
				return true;
		} else {
			index %= 11;
			if ((counters[index] == 0) && (counters[(index + 11)] == 0))
				return true;
		}
		return false;
	}

}
