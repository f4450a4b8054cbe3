// Stand-in for the Gensee VOD download SDK: the queue is always empty and no download can start.
package com.gensee.download;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class VodDownLoader {
	public interface OnDownloadListener {
		void onDLFinish(String downLoadId, String sPath);

		void onDLPosition(String downLoadId, int position);

		void onDLPrepare(String downLoadId);

		void onDLStart(String downLoadId);

		void onDLStop(String downLoadId);

		void onDLError(String downLoadId, int errcode);
	}

	public static VodDownLoader instance(Context context, OnDownloadListener listener, String downloadPath) {
		return new VodDownLoader();
	}

	public void setAutoDownloadNext(boolean auto) {
	}

	public List<VodDownLoadEntity> getDownloadList() {
		return new ArrayList<VodDownLoadEntity>();
	}

	// 4: the recording does not exist
	public int download(String downLoadId) {
		return 4;
	}

	public void stop(String downLoadId) {
	}

	public void delete(List<String> downLoadIds) {
	}

	public void release() {
	}
}
