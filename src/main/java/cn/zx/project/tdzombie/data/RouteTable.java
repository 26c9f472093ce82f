/*
 * Loads route records, each made of an id, a group count n and n triples of x, monster kind and
 * monster count, into parallel jagged arrays indexed by record position. getGroupCount gives the
 * length that getMonsterKinds and getMonsterCounts share for the same index, and those two return
 * the stored rows, not copies.
 */
package cn.zx.project.tdzombie.data;

import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public final class RouteTable {

	private static int[] ids;
	private static int[] groupCounts;
	private static int[][] xs;
	private static int[][] monsterKinds;
	private static int[][] monsterCounts;

	public static void load(DataReader reader) throws IOException {
		int count = reader.readInt();
		ids = new int[count];
		groupCounts = new int[count];
		xs = new int[count][];
		monsterKinds = new int[count][];
		monsterCounts = new int[count][];
		for (int i = 0; i < count; i++) {
			reader.readInt(); // recordId
			ids[i] = reader.readInt(); // id
			groupCounts[i] = reader.readInt(); // groupCount
			int length = groupCounts[i];
			xs[i] = new int[length];
			monsterKinds[i] = new int[length];
			monsterCounts[i] = new int[length];
			// With a groupCount of 3 this reads nine ints, grouped as x, kind, count; position j
			// in monsterKinds and monsterCounts describes the same group.
			for (int j = 0; j < length; j++) {
				xs[i][j] = reader.readInt(); // x
				monsterKinds[i][j] = reader.readInt(); // monsterKind
				monsterCounts[i][j] = reader.readInt(); // monsterCount
			}
		}
	}

	public static int getGroupCount(int index) {
		return groupCounts[index];
	}

	public static int[] getMonsterKinds(int index) {
		return monsterKinds[index];
	}

	public static int[] getMonsterCounts(int index) {
		return monsterCounts[index];
	}

}
