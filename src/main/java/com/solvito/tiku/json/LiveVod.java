package com.solvito.tiku.json;

/** Stored state of one recorded live lesson download. */
public class LiveVod {
	/**
	 * Empty strings stand for unknown values. queryByVodId keeps them when no row exists.
	 */
	public String vodId = "";
	public String status = "";
	public String localPath = "";
}
