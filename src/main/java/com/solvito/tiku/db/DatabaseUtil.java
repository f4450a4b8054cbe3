package com.solvito.tiku.db;

import android.content.Context;

import com.solvito.tiku.json.LiveVod;

import java.util.HashMap;
import java.util.Map;

/**
 * Download rows of recorded live lessons, kept in memory for the life of the process.
 */
public class DatabaseUtil {
	private static final Map<String, LiveVod> sRows = new HashMap<String, LiveVod>();

	public DatabaseUtil(Context context) {
	}

	/** The row of vodId; a new empty row when there is none yet. */
	public LiveVod queryByVodId(String vodId) {
		synchronized (sRows) {
			LiveVod row = sRows.get(vodId);
			if (row == null) {
				row = new LiveVod();
				row.vodId = vodId;
			}
			return row;
		}
	}

	public void UpdateVodId(LiveVod vod, String vodId) {
		synchronized (sRows) {
			vod.vodId = vodId;
			sRows.put(vodId, vod);
		}
	}
}
