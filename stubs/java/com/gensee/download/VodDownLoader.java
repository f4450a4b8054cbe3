// Stand-in for the Gensee VOD download SDK: downloads the queued recordings one after another from
// http://download.example/vod/<id> (stubs/server serves stubs/server/data/static/vod) into the download
// folder, and reports prepare, start, progress, finish, stop and errors to the listener on the main thread.
package com.gensee.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VodDownLoader {
	static final String SITE = "http://download.example/vod/";
	private static final int WAIT = VodDownLoadStatus.WAIT.getStatus(), STOP = VodDownLoadStatus.STOP.getStatus(),
			FINISH = VodDownLoadStatus.FINISH.getStatus(), FAILED = VodDownLoadStatus.FAILED.getStatus();
	// events that report() hands to the listener (FINISH is shared with the status)
	private static final int PREPARE = -1, START = -2, POSITION = -3, ERROR = -4;

	public interface OnDownloadListener {
		void onDLFinish(String downLoadId, String sPath);

		void onDLPosition(String downLoadId, int position);

		void onDLPrepare(String downLoadId);

		void onDLStart(String downLoadId);

		void onDLStop(String downLoadId);

		void onDLError(String downLoadId, int errcode);
	}

	private final OnDownloadListener mListener;
	private final File mFolder;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	// read and changed on the main thread only
	private final List<VodDownLoadEntity> mList = new ArrayList<VodDownLoadEntity>();
	private volatile boolean mReleased;

	private VodDownLoader(OnDownloadListener listener, File folder) {
		mListener = listener;
		mFolder = folder;
	}

	public static VodDownLoader instance(Context context, OnDownloadListener listener, String downloadPath) {
		return new VodDownLoader(listener, downloadPath != null ? new File(downloadPath)
				: new File(context.getFilesDir(), "vod"));
	}

	// queued recordings always download one after another
	public void setAutoDownloadNext(boolean auto) {
	}

	public List<VodDownLoadEntity> getDownloadList() {
		return new ArrayList<VodDownLoadEntity>(mList);
	}

	// 0: queued; 1: already queued or downloaded; 5: no id
	public int download(String downLoadId) {
		if (downLoadId == null || downLoadId.length() == 0)
			return 5;
		VodDownLoadEntity entity = find(downLoadId);
		if (entity == null) {
			entity = new VodDownLoadEntity(downLoadId);
			mList.add(entity);
		} else if (entity.nStatus != STOP && entity.nStatus != FAILED) {
			return 1;
		}
		entity.nStatus = WAIT;
		final VodDownLoadEntity queued = entity;
		mWorker.execute(new Runnable() {
			public void run() {
				fetch(queued);
			}
		});
		return 0;
	}

	public void stop(String downLoadId) {
		VodDownLoadEntity entity = find(downLoadId);
		if (entity != null && entity.nStatus != STOP && entity.nStatus != FINISH && entity.nStatus != FAILED) {
			entity.nStatus = STOP;
			mListener.onDLStop(downLoadId);
		}
	}

	public void delete(List<String> downLoadIds) {
		for (String id : downLoadIds) {
			VodDownLoadEntity entity = find(id);
			if (entity != null) {
				entity.nStatus = STOP;
				mList.remove(entity);
				new File(mFolder, id).delete();
			}
		}
	}

	public void release() {
		mReleased = true;
		mWorker.shutdownNow();
	}

	private VodDownLoadEntity find(String downLoadId) {
		for (VodDownLoadEntity entity : mList)
			if (entity.downLoadId.equals(downLoadId))
				return entity;
		return null;
	}

	/** On the worker thread: downloads one recording unless it was stopped or deleted while it waited. */
	private void fetch(VodDownLoadEntity entity) {
		if (entity.nStatus != WAIT || mReleased)
			return;
		File file = new File(mFolder, entity.downLoadId);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(SITE + URLEncoder.encode(entity.downLoadId, "UTF-8"))
					.openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				report(entity, ERROR, 0, conn.getResponseCode(), null);
				return;
			}
			int length = conn.getContentLength();
			report(entity, PREPARE, 0, length, null);
			report(entity, START, 0, length, null);
			mFolder.mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int n, done = 0;
			while (entity.nStatus != STOP && !mReleased && (n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				done += n;
				report(entity, POSITION, length > 0 ? done * 100 / length : 0, length, null);
			}
			out.close();
			in.close();
			if (entity.nStatus != STOP)
				report(entity, FINISH, 100, done, file.getPath());
		} catch (Exception e) {
			report(entity, ERROR, 0, -1, null);
		}
	}

	/**
	 * On the main thread: sets the entry's state and tells the listener of the event, unless the entry was
	 * stopped or deleted meanwhile. For ERROR, value is the error code; else the recording's length.
	 */
	private void report(final VodDownLoadEntity entity, final int event, final int percent, final int value,
			final String path) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mReleased || entity.nStatus == STOP || !mList.contains(entity))
					return;
				String id = entity.downLoadId;
				entity.nPercent = percent;
				if (event == ERROR) {
					entity.nStatus = FAILED;
					mListener.onDLError(id, value);
					return;
				}
				entity.nLength = value;
				if (event == PREPARE) {
					entity.nStatus = VodDownLoadStatus.BEGIN.getStatus();
					mListener.onDLPrepare(id);
				} else if (event == FINISH) {
					entity.nStatus = FINISH;
					mListener.onDLFinish(id, path);
				} else {
					entity.nStatus = VodDownLoadStatus.START.getStatus();
					if (event == POSITION)
						mListener.onDLPosition(id, percent);
					else
						mListener.onDLStart(id);
				}
			}
		});
	}
}
