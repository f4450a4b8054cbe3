package com.solvito.tiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvito.tiku.json.LiveVod;

/**
 * Download rows of recorded live lessons, kept in a table of their own so that a status outlives a restart.
 */
public class DatabaseUtil {
	private static final String DATABASE_NAME = "tiku_live.db";
	private static final String TABLE_LIVE_VOD = "live_vod";
	private final SQLiteOpenHelper mOpenHelper;

	public DatabaseUtil(Context context) {
		// Version 1. onUpgrade does nothing, so raising the version leaves the table as it is.
		mOpenHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// vodId is the primary key, so each lesson has at most one row. replace in
				// UpdateVodId depends on this.
				db.execSQL("CREATE TABLE " + TABLE_LIVE_VOD
						+ " (vodId TEXT PRIMARY KEY, status TEXT, localPath TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** The row of vodId; a new empty row when there is none yet. */
	public LiveVod queryByVodId(String vodId) {
		LiveVod row = new LiveVod();
		row.vodId = vodId;
		Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_LIVE_VOD, new String[] { "status", "localPath" },
				"vodId = ?", new String[] { vodId }, null, null, null);
		// With no row, status and localPath keep the LiveVod defaults, which are empty strings.
		if (cursor.moveToFirst()) {
			row.status = cursor.getString(0);
			row.localPath = cursor.getString(1);
		}
		cursor.close();
		return row;
	}

	public void UpdateVodId(LiveVod vod, String vodId) {
		vod.vodId = vodId;
		ContentValues values = new ContentValues();
		values.put("vodId", vodId);
		values.put("status", vod.status);
		values.put("localPath", vod.localPath);
		// replace removes any row with this vodId and inserts the new one, so the same call both
		// adds and updates.
		mOpenHelper.getWritableDatabase().replace(TABLE_LIVE_VOD, null, values);
	}
}
