/*
 * Stores downloaded exam papers and saved login accounts through the app's content provider, keyed
 * to the current user from ExamApplication.getAccountInfo(). Callers reach it through one lazily
 * created instance. papersDownloaded is the existence check that insertExamDownload uses to
 * replace an earlier copy and that queryPapersJson uses before reading a row. Account rows are
 * written by insertOrUpdateAccount and read back newest-first by queryLastUser. A static handler
 * thread is started when the class loads, so callers can post work to it.
 */
package com.solvito.yijian.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.info.AccountInfo;
import com.solvito.yijian.info.PaperDownloadIdInfo;

import java.util.ArrayList;
import java.util.List;

public class ExamORM {
	private final static String TAG = ExamORM.class.getSimpleName();
	
	/**
	 * Started in the static block below; sWorker posts Runnables onto this thread's looper, so
	 * work handed to it runs off the calling thread.
	 */
	private static final HandlerThread sWorkerThread = new HandlerThread("exam-orm");
	public static final Handler sWorker;
	
	private static ExamORM mExamORM;
	
	private Context mContext;
	
	static {
		sWorkerThread.start();
		sWorker = new Handler(sWorkerThread.getLooper());
	}
	
	/**
	 * Synchronized lazy singleton: the Context from the first call is kept for every later call,
	 * and contexts passed afterwards are ignored.
	 */
	public static synchronized ExamORM getInstance(Context context) {
		if (mExamORM == null) {
			mExamORM = new ExamORM(context);
		}
		return mExamORM;
	}
	
	private ExamORM(Context context) {
		mContext = context;
	}

	public static final class ExamDownloadColumns {

		// 试卷id
		public static final String PAPER_ID = "paper_id";
		
		// 试卷内容
		public static final String PAPER_CONTENT = "paper_content";
		
		// 试卷所属用户id
		public static final String USER_ID = "user_id";
	}
	
	/**
	 * Column order here fixes cursor positions, though the readers below look columns up by name.
	 */
	public static final String[] EAXMDOWNLOAD_PROJECTION = new String[] { 
		ExamDownloadColumns.PAPER_ID,
		ExamDownloadColumns.PAPER_CONTENT,
		ExamDownloadColumns.USER_ID
	};
		
	
	public static final class AccountColumns {
		
		public static final String USER_NAME = "user_name";
		
		public static final String PASSWORD = "password";

		public static final String USER_ID = "user_id";
		
		public static final String LAST_TIME = "last_time";
		
		public static final String IS_AUTO_LOGIN = "is_auto_login";
	}
	
	public static final String[] ACCOUNT_PROJECTION = new String[] { AccountColumns.USER_NAME, AccountColumns.PASSWORD,
			AccountColumns.USER_ID, AccountColumns.LAST_TIME, AccountColumns.IS_AUTO_LOGIN };
	
	
	/**
	 * Replaces any earlier copy of this paper for the current user before inserting. For example,
	 * paperId 12 for user 7 first deletes rows matching paper_id = 12 AND user_id = ? with
	 * argument 7, then inserts one fresh row holding the JSON.
	 */
	public void insertExamDownload(int paperId, String examDownloadJson) {
		ContentResolver cr = mContext.getContentResolver();
		if (papersDownloaded(paperId)) {
			String where = ExamDownloadColumns.PAPER_ID + " = " + paperId
					+ " AND " + ExamDownloadColumns.USER_ID + " = ?";
			cr.delete(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, where,
					new String[] { String.valueOf(ExamApplication.getAccountInfo().userId) });	
		}
		
		ContentValues values = new ContentValues();
		values.put(ExamDownloadColumns.PAPER_ID, paperId);
		values.put(ExamDownloadColumns.PAPER_CONTENT, examDownloadJson);
		values.put(ExamDownloadColumns.USER_ID, ExamApplication.getAccountInfo().userId);
		cr.insert(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, values);
		values.clear();
	}
	
	/**
	 * Returns null when papersDownloaded finds no row for this paper and user; otherwise reads
	 * paper_content from the first matching row.
	 */
	public String queryPapersJson(int paperId) {
		String papersJson = null;
		if (papersDownloaded(paperId)) {
			Cursor cursor = null;
			ContentResolver cr = mContext.getContentResolver();
			try {
				String where = ExamDownloadColumns.PAPER_ID + " = " + paperId
						+ " AND " + ExamDownloadColumns.USER_ID + " = " + ExamApplication.getAccountInfo().userId;
				cursor = cr.query(ExamProvider.TABLE_EXAM_DOWNLOAD_URI,
						EAXMDOWNLOAD_PROJECTION, where, null, null);
				// The existence check above is what this cursor relies on to have a row to move
				// onto.
				cursor.moveToNext();
				int columnIndex = cursor.getColumnIndexOrThrow(ExamDownloadColumns.PAPER_CONTENT);
				papersJson = cursor.getString(columnIndex);
			} finally {
				closeCursor(cursor);
			}
		}
		return papersJson;
	}
		
	/**
	 * Collects only paper ids for the current user; paper_content is projected but not read. For
	 * user 7 the selection is user_id = 7, and a null or empty cursor yields an empty list, never
	 * null.
	 */
	public List<PaperDownloadIdInfo> queryAllPapers() {
		Cursor cursor = null;
		ContentResolver cr = mContext.getContentResolver();
		List<PaperDownloadIdInfo> paperDownloadIdList = new ArrayList<PaperDownloadIdInfo>();
		try {
			String where = ExamDownloadColumns.USER_ID + " = " + ExamApplication.getAccountInfo().userId;
			cursor = cr.query(ExamProvider.TABLE_EXAM_DOWNLOAD_URI,
					EAXMDOWNLOAD_PROJECTION, where, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					PaperDownloadIdInfo paperDownloadIdInfo = new PaperDownloadIdInfo();
					paperDownloadIdInfo.setPaperId(cursor.getInt(cursor.getColumnIndexOrThrow(
							ExamDownloadColumns.PAPER_ID)));
					paperDownloadIdList.add(paperDownloadIdInfo);
				} while(cursor.moveToNext());
			}
		} finally {
			closeCursor(cursor);
		}
		
		return paperDownloadIdList;
	}
	
	/**
	 * Shared existence test for insertExamDownload and queryPapersJson: true when the provider
	 * returns at least one row for this paper id and the current account's user id.
	 */
	public boolean papersDownloaded(int paperId) {
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			String where = ExamDownloadColumns.PAPER_ID + " = " + paperId
					+ " AND " + ExamDownloadColumns.USER_ID + " = " + ExamApplication.getAccountInfo().userId;
			cursor = cr.query(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, EAXMDOWNLOAD_PROJECTION, where, null, null);
			
			return cursor != null && cursor.getCount() > 0;
		} finally {
			closeCursor(cursor);
		}
	}
	
	/**
	 * Writes the account row, choosing update when a row with the same user name is found and
	 * insert otherwise.
	 */
	public void insertOrUpdateAccount(AccountInfo accountInfo, long lastTime, int isAutoLogin) {
		Cursor cursor = null;
		ContentResolver cr = mContext.getContentResolver();
		try {
			String where = AccountColumns.USER_NAME + " = ?";
			String[] whereArgs = new String[] { accountInfo.userName };
			// This delete has no selection, so it targets every account row, not only rows with
			// this user name.
			cr.delete(ExamProvider.TABLE_ACCOUNT_URI, null, null);
			cursor = cr.query(ExamProvider.TABLE_ACCOUNT_URI, ACCOUNT_PROJECTION,
					where, whereArgs, null);
			ContentValues values = new ContentValues();
			values.put(AccountColumns.USER_NAME, accountInfo.userName);
			values.put(AccountColumns.PASSWORD, accountInfo.password);
			values.put(AccountColumns.LAST_TIME, lastTime);
			values.put(AccountColumns.IS_AUTO_LOGIN, isAutoLogin);
			values.put(AccountColumns.USER_ID, accountInfo.userId);
			
			if (cursor != null && cursor.getCount() > 0) {
				cr.update(ExamProvider.TABLE_ACCOUNT_URI, values, where, whereArgs);
			} else {
				cr.insert(ExamProvider.TABLE_ACCOUNT_URI, values);
			}
			values.clear();
		} finally {
			closeCursor(cursor);
		}
	}
	
	/**
	 * Reads the row with the largest last_time and fills only user id, name and password. Returns
	 * null if the table is empty; exceptions are printed rather than thrown.
	 */
	public AccountInfo queryLastUser() {
		Cursor cursor = null;
		ContentResolver cr = mContext.getContentResolver();
		AccountInfo accountInfo = null;
		try {
			String orderBy = AccountColumns.LAST_TIME + " DESC";
			cursor = cr.query(ExamProvider.TABLE_ACCOUNT_URI, ACCOUNT_PROJECTION,
					null, null, orderBy);
			if (cursor != null && cursor.getCount() > 0) {
				accountInfo = new AccountInfo();
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndexOrThrow(AccountColumns.USER_ID);
				accountInfo.userId = cursor.getInt(columnIndex);
				columnIndex = cursor.getColumnIndexOrThrow(AccountColumns.USER_NAME);
				accountInfo.userName = cursor.getString(columnIndex);
				columnIndex = cursor.getColumnIndexOrThrow(AccountColumns.PASSWORD);
				accountInfo.password = cursor.getString(columnIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		
		return accountInfo;
	}
	
	/**
	 * Null-tolerant close used in each finally block above, so a query that failed before
	 * returning a cursor leaves nothing to close.
	 */
	public void closeCursor(Cursor cursor) {
	    if (cursor != null && !cursor.isClosed()) {
	        cursor.close();
	    }
	}
	
	/**
	 * Deletes all downloaded papers for every user through the resolver, inside a transaction
	 * opened on the provider's shared helper database. A failure is printed, and the transaction
	 * then ends without being marked successful.
	 */
	public void clearCache() {
		ContentResolver cr = mContext.getContentResolver();
		
		SQLiteDatabase db = ExamProvider.mOpenHelper.getReadableDatabase();
		db.beginTransaction();
        try {
        	cr.delete(ExamProvider.TABLE_EXAM_DOWNLOAD_URI, null, null);		
            db.setTransactionSuccessful();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            db.endTransaction();
        }
	}
}
