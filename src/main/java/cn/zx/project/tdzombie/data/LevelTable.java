/*
 * Acts both as a static table of level records and as the value object handed out for one record.
 * load reads each record as twenty ints, the first discarded, into nineteen parallel static
 * arrays; create copies one row into a new instance, and the static getters read the table
 * directly. load must run before create or any getter, and its read order must match the stream
 * layout field for field, since one slip shifts every later value.
 */
package cn.zx.project.tdzombie.data;

import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public final class LevelTable {

	private static int[] idList;
	private static int[] bulletIndexList;
	private static int[] gradeList;
	private static int[] priceList;
	private static int[] damageList;
	private static int[] rangeList;
	private static int[] attackIntervalList;
	private static int[] bulletSpeedList;
	private static int[] attackBitList;
	private static int[] modeBitList;
	private static int[] roleList;
	private static int[] auraPercentList;
	private static int[] bonusList;
	private static int[] effectKindList;
	private static int[] effectChanceList;
	private static int[] effectStatList;
	private static int[] effectPercentList;
	private static int[] effectAmountList;
	private static int[] effectDurationList;

	/**
	 * Per-instance copies set by create; changing them on an instance leaves the static arrays
	 * untouched, so each holder can adjust its own values.
	 */
	public int id = 0;
	public int bulletIndex = 0;
	public int grade = 0;
	public int price = 0;
	public int damage = 0;
	public int range = 0;
	public int attackInterval = 0;
	public int bulletSpeed = 0;
	public int attackBit = 0;
	public int modeBit = 0;
	public int role = 0;
	public int auraPercent = 0;
	public int bonus = 0;
	public int effectKind = 0;
	public int effectChance = 0;
	public int effectStat = 0;
	public int effectPercent = 0;
	public int effectAmount = 0;
	public int effectDuration = 0;
	/**
	 * offsetX and offsetY have no column in the table; create leaves them at 0 and only the caller
	 * sets them.
	 */
	public int offsetX = 0;
	public int offsetY = 0;

	public static void load(DataReader reader) throws IOException {
		// Every array gets the same length, which keeps them parallel: index i in any of them
		// refers to the same record.
		int count = reader.readInt();
		idList = new int[count];
		bulletIndexList = new int[count];
		gradeList = new int[count];
		priceList = new int[count];
		damageList = new int[count];
		rangeList = new int[count];
		attackIntervalList = new int[count];
		bulletSpeedList = new int[count];
		attackBitList = new int[count];
		modeBitList = new int[count];
		roleList = new int[count];
		auraPercentList = new int[count];
		bonusList = new int[count];
		effectKindList = new int[count];
		effectChanceList = new int[count];
		effectStatList = new int[count];
		effectPercentList = new int[count];
		effectAmountList = new int[count];
		effectDurationList = new int[count];

		for (int i = 0; i < count; i++) {
			// Read only to advance past it; records are addressed by position, so recordIndex 0 is
			// the first record in the stream, whatever id it carries.
			reader.readInt(); // recordId
			idList[i] = reader.readInt(); // id
			bulletIndexList[i] = reader.readInt(); // bulletIndex
			gradeList[i] = reader.readInt(); // grade
			priceList[i] = reader.readInt(); // price
			damageList[i] = reader.readInt(); // damage
			rangeList[i] = reader.readInt(); // range
			attackIntervalList[i] = reader.readInt(); // attackInterval
			bulletSpeedList[i] = reader.readInt(); // bulletSpeed
			attackBitList[i] = reader.readInt(); // attackBit
			modeBitList[i] = reader.readInt(); // modeBit
			roleList[i] = reader.readInt(); // role
			auraPercentList[i] = reader.readInt(); // auraPercent
			bonusList[i] = reader.readInt(); // bonus
			effectKindList[i] = reader.readInt(); // effectKind
			effectChanceList[i] = reader.readInt(); // effectChance
			effectStatList[i] = reader.readInt(); // effectStat
			effectPercentList[i] = reader.readInt(); // effectPercent
			effectAmountList[i] = reader.readInt(); // effectAmount
			effectDurationList[i] = reader.readInt(); // effectDuration
		}
	}

	/**
	 * Builds a fresh instance on each call, so two calls with the same index give separate
	 * objects; an index outside 0 to count - 1 throws ArrayIndexOutOfBoundsException before
	 * anything is returned.
	 */
	public static LevelTable create(int recordIndex) {
		LevelTable result = new LevelTable();
		result.id = idList[recordIndex];
		result.bulletIndex = bulletIndexList[recordIndex];
		result.grade = gradeList[recordIndex];
		result.price = priceList[recordIndex];
		result.damage = damageList[recordIndex];
		result.range = rangeList[recordIndex];
		result.attackInterval = attackIntervalList[recordIndex];
		result.bulletSpeed = bulletSpeedList[recordIndex];
		result.attackBit = attackBitList[recordIndex];
		result.modeBit = modeBitList[recordIndex];
		result.role = roleList[recordIndex];
		result.auraPercent = auraPercentList[recordIndex];
		result.bonus = bonusList[recordIndex];
		result.effectKind = effectKindList[recordIndex];
		result.effectChance = effectChanceList[recordIndex];
		result.effectStat = effectStatList[recordIndex];
		result.effectPercent = effectPercentList[recordIndex];
		result.effectAmount = effectAmountList[recordIndex];
		result.effectDuration = effectDurationList[recordIndex];
		return result;
	}

	/**
	 * These read the loaded table by record position without building an instance, and so ignore
	 * any edits made to an instance from create.
	 */
	public static int getPrice(int index) {
		return priceList[index];
	}

	public static int getDamage(int index) {
		return damageList[index];
	}
	
	public static int getAttackInterval(int index) {
		return attackIntervalList[index];
	}

}
