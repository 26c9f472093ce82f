package cn.zx.project.tdzombie.data;

import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public final class UnitTable {

	private static int[] kindList;
	private static int[] costList;
	private static int[] rangeList;
	private static int[] damageList;
	private static int[] rateList;
	private static int[] speedList;
	private static int[] hpList;
	private static int[] armorList;
	private static int[] rewardList;
	private static int[] delayList;
	private static int[] flagList;

	public int kind = 0;
	public int cost = 0;
	public int range = 0;
	public int damage = 0;
	public int rate = 0;
	public int speed = 0;
	public int hp = 0;
	public int armor = 0;
	public int reward = 0;
	public int delay = 0;
	public int flag = 0;

	public static void load(DataReader reader) throws IOException {
		int count = reader.readInt();
		kindList = new int[count];
		costList = new int[count];
		rangeList = new int[count];
		damageList = new int[count];
		rateList = new int[count];
		speedList = new int[count];
		hpList = new int[count];
		armorList = new int[count];
		rewardList = new int[count];
		delayList = new int[count];
		flagList = new int[count];

		for (int i = 0; i < count; i++) {
			reader.readInt(); // recordId
			kindList[i] = reader.readInt(); // kind
			costList[i] = reader.readInt(); // cost
			rangeList[i] = reader.readInt(); // range
			damageList[i] = reader.readInt(); // damage
			rateList[i] = reader.readInt(); // rate
			speedList[i] = reader.readInt(); // speed
			hpList[i] = reader.readInt(); // hp
			armorList[i] = reader.readInt(); // armor
			rewardList[i] = reader.readInt(); // reward
			delayList[i] = reader.readInt(); // delay
			flagList[i] = reader.readInt(); // flag
		}
	}

	public static UnitTable create(int recordIndex) {
		UnitTable record = new UnitTable();
		record.kind = kindList[recordIndex];
		record.cost = costList[recordIndex];
		record.range = rangeList[recordIndex];
		record.damage = damageList[recordIndex];
		record.rate = rateList[recordIndex];
		record.speed = speedList[recordIndex];
		record.hp = hpList[recordIndex];
		record.armor = armorList[recordIndex];
		record.reward = rewardList[recordIndex];
		record.delay = delayList[recordIndex];
		record.flag = flagList[recordIndex];
		return record;
	}

	public static int getCostList(int index) {
		return costList[index];
	}

	public static int getDamageList(int index) {
		return damageList[index];
	}

	public static int getRateList(int index) {
		return rateList[index];
	}

	public static int getSpeedList(int index) {
		return speedList[index];
	}

}
