/*
 * Loads variable-length records: each holds an id, a wave count n, then n triples of x, wave id
 * and health percent, which land in three jagged arrays row by row. The getters hand back the
 * stored inner arrays themselves, so a caller that writes into one changes the table for every
 * later reader.
 */
package cn.zx.project.tdzombie.data;

import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public final class PathTable {

	private static int[] ids;
	private static int[] waveCounts;
	private static int[][] xs;
	private static int[][] waveIds;
	private static int[][] healthPercents;

	public static void load(DataReader r) throws IOException {
		int len = r.readInt();
		ids = new int[len];
		waveCounts = new int[len];
		xs = new int[len][];
		waveIds = new int[len][];
		healthPercents = new int[len][];
		for (int i = 0; i < len; i++) {
			r.readInt(); // implicit id
			ids[i] = r.readInt();
			waveCounts[i] = r.readInt();
			xs[i] = new int[waveCounts[i]];
			waveIds[i] = new int[waveCounts[i]];
			healthPercents[i] = new int[waveCounts[i]];
			// Each triple is read as x, wave id, health percent; a wave count of 2 makes the loop
			// consume six ints, and a count of 0 gives empty rows.
			for (int j = 0; j < waveCounts[i]; j++) {
				xs[i][j] = r.readInt();
				waveIds[i][j] = r.readInt();
				healthPercents[i][j] = r.readInt();
			}
		}
	}

	public static int getWaveCount(int index) {
		return waveCounts[index];
	}

	public static int[] getWaveIds(int index) {
		return waveIds[index];
	}

	public static int[] getHealthPercents(int index) {
		return healthPercents[index];
	}

}
