// Stand-in for the Gensee VOD download SDK's queue entry: one recording in VodDownLoader's queue.
package com.gensee.download;

public class VodDownLoadEntity {
	String downLoadId, nickName, vodSubject;
	volatile int nStatus;
	int nPercent, nLength;

	VodDownLoadEntity(String downLoadId) {
		this.downLoadId = nickName = vodSubject = downLoadId;
	}

	public String getDownLoadId() {
		return downLoadId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getVodSubject() {
		return vodSubject;
	}

	public int getnStatus() {
		return nStatus;
	}

	public int getnPercent() {
		return nPercent;
	}

	public int getnLength() {
		return nLength;
	}
}
