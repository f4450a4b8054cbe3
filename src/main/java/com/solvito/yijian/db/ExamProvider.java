/*
 * Serves two SQLite tables, downloaded paper contents and saved accounts, through content URIs.
 * Each public operation maps its URI to a table name with getTable, which rejects any other URI,
 * then runs the matching SQLite call on the database opened by DatabaseHelper. The helper is
 * created in onCreate and kept in a static field, so every query, insert, update and delete needs
 * onCreate to have run first.
 */
package com.solvito.yijian.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.solvito.yijian.db.ExamORM.AccountColumns;
import com.solvito.yijian.db.ExamORM.ExamDownloadColumns;

/**
 * Local store of downloaded papers and of the last signed-in account.
 */
public class ExamProvider extends ContentProvider {
	private static final String AUTHORITY = "com.solvito.yijian.provider";
	private static final String DATABASE_NAME = "exam.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_EXAM_DOWNLOAD = "exam_download";
	private static final String TABLE_ACCOUNT = "account";

	/**
	 * Clients pass these URIs to the resolver, and each one's last path segment is the table name
	 * the matcher keys on.
	 */
	public static Uri TABLE_EXAM_DOWNLOAD_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_EXAM_DOWNLOAD);
	public static Uri TABLE_ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_ACCOUNT);
	public static SQLiteOpenHelper mOpenHelper;

	/**
	 * Only the two exact table paths match, so a URI with a row id appended, such as the one
	 * insert returns, falls to NO_MATCH.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int EXAM_DOWNLOAD = 1;
	private static final int ACCOUNT = 2;
	static {
		sUriMatcher.addURI(AUTHORITY, TABLE_EXAM_DOWNLOAD, EXAM_DOWNLOAD);
		sUriMatcher.addURI(AUTHORITY, TABLE_ACCOUNT, ACCOUNT);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Neither table declares a key or constraint, so duplicate paper or account rows are
			// stored as given and are told apart only by SQLite's implicit rowid.
			db.execSQL("CREATE TABLE " + TABLE_EXAM_DOWNLOAD + " ("
					+ ExamDownloadColumns.PAPER_ID + " INTEGER,"
					+ ExamDownloadColumns.PAPER_CONTENT + " TEXT,"
					+ ExamDownloadColumns.USER_ID + " INTEGER)");
			db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " ("
					+ AccountColumns.USER_NAME + " TEXT,"
					+ AccountColumns.PASSWORD + " TEXT,"
					+ AccountColumns.USER_ID + " INTEGER,"
					+ AccountColumns.LAST_TIME + " INTEGER,"
					+ AccountColumns.IS_AUTO_LOGIN + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops both tables and recreates them empty, so stored papers and
			// accounts do not survive an upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXAM_DOWNLOAD);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT);
			onCreate(db);
		}
	}

	private static String getTable(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case EXAM_DOWNLOAD:
			return TABLE_EXAM_DOWNLOAD;
		case ACCOUNT:
			return TABLE_ACCOUNT;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		// The helper opens or creates the database file on the first getReadableDatabase or
		// getWritableDatabase call, not here.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// No grouping or having clause is applied, and the caller's selection, arguments and sort
		// order pass through unchanged.
		return mOpenHelper.getReadableDatabase().query(getTable(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = mOpenHelper.getWritableDatabase().insert(getTable(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null URI; otherwise the row
		// id is appended, e.g. row 7 gives .../exam_download/7.
		return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Returns the number of rows changed, and a null selection touches every row in the table.
		return mOpenHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row in the table, and the return value is the count
		// removed.
		return mOpenHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Both tables report a directory MIME type, e.g.
		// vnd.android.cursor.dir/vnd.solvito.account for the account URI.
		return "vnd.android.cursor.dir/vnd.solvito." + getTable(uri);
	}
}
