/*
 * Holds unit records in eleven parallel static arrays and also serves as the per-unit value
 * object. load reads each record as twelve ints, dropping the first, and fills the arrays at the
 * record's position; create copies one row into a fresh instance whose public fields the caller
 * owns. The static getters read monster id, health, armor and speed straight from the table. load
 * must precede create and the getters, and repeated loads replace the arrays wholesale.
 */
package cn.zx.project.tdzombie.data;

import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public final class UnitTable {

	private static int[] kindList;
	private static int[] monsterIdList;
	private static int[] rangeList;
	private static int[] healthList;
	private static int[] armorList;
	private static int[] speedList;
	private static int[] girlDamageList;
	private static int[] killMoneyList;
	private static int[] abilityList;
	private static int[] abilityPercentList;
	private static int[] abilityValueList;

	/**
	 * Instance copies of one row; edits here stay with this object and do not reach the static
	 * arrays or other instances.
	 */
	public int kind = 0;
	public int monsterId = 0;
	public int range = 0;
	public int health = 0;
	public int armor = 0;
	public int speed = 0;
	public int girlDamage = 0;
	public int killMoney = 0;
	public int ability = 0;
	public int abilityPercent = 0;
	public int abilityValue = 0;

	public static void load(DataReader reader) throws IOException {
		// All arrays share this length, so index i in any of them is the same record; a count of 0
		// makes every later create or getter throw.
		int count = reader.readInt();
		kindList = new int[count];
		monsterIdList = new int[count];
		rangeList = new int[count];
		healthList = new int[count];
		armorList = new int[count];
		speedList = new int[count];
		girlDamageList = new int[count];
		killMoneyList = new int[count];
		abilityList = new int[count];
		abilityPercentList = new int[count];
		abilityValueList = new int[count];

		for (int i = 0; i < count; i++) {
			// Skipped only to keep the stream position; recordIndex in create counts records from
			// 0 in stream order.
			reader.readInt(); // recordId
			kindList[i] = reader.readInt(); // kind
			monsterIdList[i] = reader.readInt(); // monsterId
			rangeList[i] = reader.readInt(); // range
			healthList[i] = reader.readInt(); // health
			armorList[i] = reader.readInt(); // armor
			speedList[i] = reader.readInt(); // speed
			girlDamageList[i] = reader.readInt(); // girlDamage
			killMoneyList[i] = reader.readInt(); // killMoney
			abilityList[i] = reader.readInt(); // ability
			abilityPercentList[i] = reader.readInt(); // abilityPercent
			abilityValueList[i] = reader.readInt(); // abilityValue
		}
	}

	/**
	 * Each call allocates a new instance, so two calls with index 3 return equal but separate
	 * objects; an out-of-range index throws before any object is returned.
	 */
	public static UnitTable create(int recordIndex) {
		UnitTable record = new UnitTable();
		record.kind = kindList[recordIndex];
		record.monsterId = monsterIdList[recordIndex];
		record.range = rangeList[recordIndex];
		record.health = healthList[recordIndex];
		record.armor = armorList[recordIndex];
		record.speed = speedList[recordIndex];
		record.girlDamage = girlDamageList[recordIndex];
		record.killMoney = killMoneyList[recordIndex];
		record.ability = abilityList[recordIndex];
		record.abilityPercent = abilityPercentList[recordIndex];
		record.abilityValue = abilityValueList[recordIndex];
		return record;
	}

	/**
	 * These skip the instance copy and read the table as loaded, so they ignore edits made on
	 * objects from create.
	 */
	public static int getMonsterId(int index) {
		return monsterIdList[index];
	}

	public static int getHealth(int index) {
		return healthList[index];
	}

	public static int getArmor(int index) {
		return armorList[index];
	}

	public static int getSpeed(int index) {
		return speedList[index];
	}

}
