/*
 * Runnable that downloads a paper's content from a URL and saves it through ExamORM under the
 * paper id. run() blocks on the download, so it belongs on a worker thread.
 */
package com.solvito.yijian.util;

import android.content.Context;

import com.solvito.yijian.db.ExamORM;
import com.solvito.yijian.http.HttpDownload;

public class UpdateDownloadPapers implements Runnable {

	private int mPaperID;
	private String mURL;
	private Context mContext;

	public UpdateDownloadPapers(String url, int id, Context context) {
		this.mURL = url;
		this.mPaperID = id;
		this.mContext = context;
	}

	@Override
	public void run() {
		Utils.buildSecureCode("GetArticleList");
		try {
			HttpDownload down = new HttpDownload(mURL);
			String paperContent = down.getContent();
			ExamORM.getInstance(mContext).insertExamDownload(
					mPaperID, paperContent);
		} catch (Exception e) {
			// A failed download or insert ends the task quietly, and no error reaches whoever
			// started it.
			return ;
		}
	}
}
