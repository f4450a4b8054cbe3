// Stand-in for the Gensee VOD download SDK's queue entry (none are ever created).
package com.gensee.download;

public class VodDownLoadEntity {
	private String downLoadId, nickName, vodSubject;
	private int nStatus, nPercent, nLength;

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
