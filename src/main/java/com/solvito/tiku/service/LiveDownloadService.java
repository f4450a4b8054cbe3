/*
 * Runs as a background service that resumes interrupted VOD downloads when it is created, then
 * takes add, delete, begin, stop and refresh requests as broadcasts and passes each one to a
 * single shared downloader. The downloader reports through the OnDownloadListener callbacks. Each
 * callback writes the new status into the local database record for that id and then calls
 * notifyData. notifyData rebuilds a snapshot of the whole download queue and broadcasts it, so
 * most changes end in one list broadcast to the screens. The downloader is created before the
 * receiver is registered and is released only after the receiver is unregistered.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoadStatus;
import com.gensee.download.VodDownLoader;
import com.gensee.rtlib.ChatResource;
import com.gensee.utils.GenseeLog;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveDownloadService extends Service implements VodDownLoader.OnDownloadListener {
	private VodDownLoader mVodDownLoader;
	private static final String TAG = "DownloadService";
	private static final int DURTIME = 2000;
	private LiveReceiver receiver;
	private IntentFilter filter;
	private DatabaseUtil baseUtil;
	private String currentVodId;
	@Override
	public void onCreate() {
		super.onCreate();
		baseUtil = new DatabaseUtil(this);
		ChatResource.initChatResource(this);
		mVodDownLoader = VodDownLoader.instance(this, this, null);
		// Auto-next is turned on here and set again before each add request in download().
		mVodDownLoader.setAutoDownloadNext(true);
		List<VodDownLoadEntity> downloads = mVodDownLoader.getDownloadList();
		// Re-queues each saved entry whose status is start, begin, wait or deny, so downloads that
		// were cut off when the service last ended start again. Entries in any other status are
		// left alone.
		for (int i = 0; i < downloads.size(); i++) {
			if (downloads.get(i).getnStatus() == VodDownLoadStatus.START.getStatus()
					|| downloads.get(i).getnStatus() == VodDownLoadStatus.BEGIN.getStatus()
					|| downloads.get(i).getnStatus() == VodDownLoadStatus.WAIT.getStatus()
					|| downloads.get(i).getnStatus() == VodDownLoadStatus.DENY.getStatus()) {
				mVodDownLoader.download(downloads.get(i).getDownLoadId());
			}
		}
		//注册接收消息的BroadCastReceiver
		receiver = new LiveReceiver();
		filter = new IntentFilter();
		filter.addAction("com.solvito.yijian.tiku.live.vod.add");
		filter.addAction("com.solvito.yijian.tiku.live.vod.delete");
		filter.addAction("com.solvito.yijian.tiku.live.vod.begin");
		filter.addAction("com.solvito.yijian.tiku.live.vod.stop");
		filter.addAction("com.solvito.yijian.tiku.live.vod.notifylist.service");
		// On Android 13 and later the receiver is registered as not exported, so only this app's
		// broadcasts reach it. On older versions, senders must hold the custom permission instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, "com.solvito.custom.permission", null);
		}



	}

	@Override
	public void onDLFinish(String downLoadId, String sPath) {
		// Each callback follows the same order: load the record by download id, change its status,
		// write it back, then broadcast the queue. Listeners that read the database after the
		// broadcast therefore see the new status.
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		// The downloader's numeric status is stored as a string, and the finished file's path is
		// kept alongside it.
		vodBean.status = VodDownLoadStatus.FINISH.getStatus() + "";
		vodBean.localPath = sPath;
		baseUtil.UpdateVodId(vodBean, downLoadId);
		notifyData(5);
		Log.v("LiveLoad", "vodBean.status -- " + vodBean.status+", localPath= "+sPath);

	}

	@Override
	public void onDLPosition(String downLoadId, int position) {
		notifyData(6);

	}

	@Override
	public void onDLPrepare(String downLoadId) {//就绪
		GenseeLog.i(TAG, "onDLPrepare downLoadId = " + downLoadId);
		currentVodId = downLoadId;
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		// Stores the literal "100" rather than a downloader status constant.
		vodBean.status = "100";
		baseUtil.UpdateVodId(vodBean, downLoadId) ;
		notifyData(7);

	}

	@Override
	public void onDLStart(String downLoadId) {//启动
		GenseeLog.i(TAG, "onDLStart downLoadId = " + downLoadId);
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		vodBean.status = VodDownLoadStatus.START.getStatus() + "";
		baseUtil.UpdateVodId(vodBean, downLoadId) ;
		notifyData(8);

	}

	@Override
	public void onDLStop(String downLoadId) {//停止
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		// A record whose status is empty is left untouched, and no list broadcast is sent for it.
		if (!"".equals(vodBean.status)) {
			vodBean.status = VodDownLoadStatus.STOP.getStatus() + "";
			baseUtil.UpdateVodId(vodBean, downLoadId);
			notifyData(9);
		}

	}

	@Override
	public void onDLError(String downLoadId, int errcode) {//错误
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		vodBean.status = VodDownLoadStatus.FAILED.getStatus() + "";
		baseUtil.UpdateVodId(vodBean, downLoadId) ;
		notifyData(10);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		mVodDownLoader.release();
		mVodDownLoader = null;
		super.onDestroy();

	}

	/**
	 * Handles an add request. It queues the id and shows a toast for result codes 1, 3, 4, 5 and
	 * 6; any other code shows nothing. Unlike the other requests, no list broadcast follows.
	 */
	private void download(String downloadId) {
		mVodDownLoader.setAutoDownloadNext(true);
		synchronized (this) {
			int downloadCode = mVodDownLoader.download(downloadId);
			switch (downloadCode) {
			case 1:
				Toast.makeText(LiveDownloadService.this, "录制件已在下载队列中",
						DURTIME).show();
				break;
			case 3:
				Toast.makeText(LiveDownloadService.this, "SD卡异常", DURTIME).show();
				break;
			case 4:
				Toast.makeText(LiveDownloadService.this, "目标不存在", DURTIME).show();
				break;
			case 5:
				Toast.makeText(LiveDownloadService.this, "传入参数为空", DURTIME).show();
				break;
			case 6:
				Toast.makeText(LiveDownloadService.this, "下载地址为空", DURTIME).show();
				break;
			}

		}
	}

	//通知Activity端更改信息
	private static int index; //加个位置确保发送消息的增序性
	/**
	 * The flag matters only when it is 5, where it adds a log of the queue size and names. The
	 * broadcast itself always carries flag 0 and the full queue, not just the changed item.
	 */
	private void notifyData(int flag) {

		List<VodDownLoadEntity> downloadList = mVodDownLoader.getDownloadList();
		List<VodDownEntity> list = new ArrayList<VodDownEntity>();
		if (flag==5){
			Log.v("LiveLoad","downloadList : " +downloadList.size());
			for (int i = 0; i < downloadList.size(); i++) {
				Log.e("LiveLoadDownload","downloadList : " + downloadList.get(i).getNickName());
			}
		}
		// Copies status, subject, percent, id and length from each downloader entry into one
		// VodDownEntity per queued item, in queue order. An empty queue sends an empty list.
		for (int i = 0; i < downloadList.size(); i++) {
			VodDownEntity entity = new VodDownEntity();
			Log.e("LiveLoadDownload","downloadList : " + downloadList.get(i).getNickName());
			entity.getnStatus= downloadList.get(i).getnStatus();
			entity.getVodSubject = downloadList.get(i).getVodSubject();
			entity.getnPercent=downloadList.get(i).getnPercent();
			entity.getDownloadId=downloadList.get(i).getDownLoadId();
			entity.getnLength = downloadList.get(i).getnLength();
			list.add(entity);
		}
		Intent intent = new Intent("com.solvito.yijian.tiku.live.vod.notifyWTKlist");
		intent.putExtra("vodentity", (Serializable) list);//将正在缓存中的课程列表传递给普通课程列表Activity
		intent.putExtra("flag", 0);
		intent.putExtra("index",index++);
		sendBroadcast(intent);

	}

	/**
	 * Maps each action to one downloader call. Add goes through download() with its toasts, delete
	 * takes a list of ids under "vodlist", begin and stop take one id under "vodId", and the
	 * refresh action only rebuilds the list broadcast.
	 */
	protected class LiveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			String action = intent.getAction();
			Log.v("LiveLoad","action: " +action);
			if ("com.solvito.yijian.tiku.live.vod.add".equals(action)) {
				String downloadId = intent.getStringExtra("vodId");
				download(downloadId);
			} else if ("com.solvito.yijian.tiku.live.vod.delete".equals(action)) {
				ArrayList<String> vodIds = intent.getStringArrayListExtra("vodlist");
				mVodDownLoader.delete(vodIds);
				notifyData(1);
			} else if ("com.solvito.yijian.tiku.live.vod.begin".equals(action)) {
				String downLoadId = intent.getStringExtra("vodId");
				// Begin calls the downloader directly, so none of the result-code toasts used for
				// add are shown.
				mVodDownLoader.download(downLoadId);
				notifyData(2);
			} else if ("com.solvito.yijian.tiku.live.vod.stop".equals(action)) {
				String downLoadId = intent.getStringExtra("vodId");
				mVodDownLoader.stop(downLoadId);
				notifyData(3);
			} else if ("com.solvito.yijian.tiku.live.vod.notifylist.service"
					.equals(action)) {
				notifyData(4);
			}

		}
	}

}
