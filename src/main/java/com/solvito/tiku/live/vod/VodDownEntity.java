package com.solvito.tiku.live.vod;

import java.io.Serializable;

/** Snapshot of one entry of the download queue, sent in broadcasts. */
public class VodDownEntity implements Serializable {
	/**
	 * Fixed, so the sender and receiver of a broadcast agree as long as the fields match.
	 */
	private static final long serialVersionUID = 1L;
	public int getnStatus;
	public String getVodSubject;
	public int getnPercent;
	public String getDownloadId;
	public int getnLength;
}
