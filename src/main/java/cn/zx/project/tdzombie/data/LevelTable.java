package cn.zx.project.tdzombie.data;

import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public final class LevelTable {

	private static int[] typeList;
	private static int[] posList;
	private static int[] countList;
	private static int[] intervalList;
	private static int[] startList;
	private static int[] rowList;
	private static int[] speedList;
	private static int[] hpList;
	private static int[] armorList;
	private static int[] rewardList;
	private static int[] timeList;
	private static int[] goldList;
	private static int[] scoreList;
	private static int[] bossList;
	private static int[] flagList;
	private static int[] extraList;
	private static int[] modeList;
	private static int[] hintList;
	private static int[] lockList;

	public int type = 0;
	public int pos = 0;
	public int count = 0;
	public int interval = 0;
	public int start = 0;
	public int row = 0;
	public int speed = 0;
	public int hp = 0;
	public int armor = 0;
	public int reward = 0;
	public int time = 0;
	public int gold = 0;
	public int score = 0;
	public int boss = 0;
	public int flag = 0;
	public int extra = 0;
	public int mode = 0;
	public int hint = 0;
	public int lock = 0;
	public int offsetX = 0;
	public int offsetY = 0;

	public static void load(DataReader reader) throws IOException {
		int count = reader.readInt();
		typeList = new int[count];
		posList = new int[count];
		countList = new int[count];
		intervalList = new int[count];
		startList = new int[count];
		rowList = new int[count];
		speedList = new int[count];
		hpList = new int[count];
		armorList = new int[count];
		rewardList = new int[count];
		timeList = new int[count];
		goldList = new int[count];
		scoreList = new int[count];
		bossList = new int[count];
		flagList = new int[count];
		extraList = new int[count];
		modeList = new int[count];
		hintList = new int[count];
		lockList = new int[count];

		for (int i = 0; i < count; i++) {
			reader.readInt(); // recordId
			typeList[i] = reader.readInt(); // type
			posList[i] = reader.readInt(); // pos
			countList[i] = reader.readInt(); // count
			intervalList[i] = reader.readInt(); // interval
			startList[i] = reader.readInt(); // start
			rowList[i] = reader.readInt(); // row
			speedList[i] = reader.readInt(); // speed
			hpList[i] = reader.readInt(); // hp
			armorList[i] = reader.readInt(); // armor
			rewardList[i] = reader.readInt(); // reward
			timeList[i] = reader.readInt(); // time
			goldList[i] = reader.readInt(); // gold
			scoreList[i] = reader.readInt(); // score
			bossList[i] = reader.readInt(); // boss
			flagList[i] = reader.readInt(); // flag
			extraList[i] = reader.readInt(); // extra
			modeList[i] = reader.readInt(); // mode
			hintList[i] = reader.readInt(); // hint
			lockList[i] = reader.readInt(); // lock
		}
	}

	public static LevelTable create(int recordIndex) {
		LevelTable result = new LevelTable();
		result.type = typeList[recordIndex];
		result.pos = posList[recordIndex];
		result.count = countList[recordIndex];
		result.interval = intervalList[recordIndex];
		result.start = startList[recordIndex];
		result.row = rowList[recordIndex];
		result.speed = speedList[recordIndex];
		result.hp = hpList[recordIndex];
		result.armor = armorList[recordIndex];
		result.reward = rewardList[recordIndex];
		result.time = timeList[recordIndex];
		result.gold = goldList[recordIndex];
		result.score = scoreList[recordIndex];
		result.boss = bossList[recordIndex];
		result.flag = flagList[recordIndex];
		result.extra = extraList[recordIndex];
		result.mode = modeList[recordIndex];
		result.hint = hintList[recordIndex];
		result.lock = lockList[recordIndex];
		return result;
	}

	public static int getIntervalList(int index) {
		return intervalList[index];
	}

	public static int getStartList(int index) {
		return startList[index];
	}
	
	public static int getSpeedList(int index) {
		return speedList[index];
	}

}
