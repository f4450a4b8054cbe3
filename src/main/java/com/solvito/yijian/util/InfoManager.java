/*
 * Holds global playback state in one instance returned by getInstance: a page callback flag, a
 * play state code and the current play position. Every caller reads and writes the same fields.
 */
package com.solvito.yijian.util;

public class InfoManager {

	/**
	 * Built when the class is initialised; getInstance returns this field.
	 */
	public static InfoManager infoManager = new InfoManager();
	/** 全局播放页面状态**/
	private boolean isPlayyerCallback;
	/**全局播放状态**/
	private int playState;
	/** 全局当前播放位置	**/
	private int playCurrentTime;
	
	public static InfoManager getInstance() {
		return infoManager;
	}
	
	private InfoManager() {
	}
	
	public boolean isPlayyerCallback() {
		return isPlayyerCallback;
	}

	public void setPlayyerCallback(boolean isPalyerCallback) {
		this.isPlayyerCallback = isPalyerCallback;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	/**@return 当前全局播放位置	**/
	public int getPlayCurrentTime() {
		return playCurrentTime;
	}
	/**	@param playCurrentTime设置全局当前播放位置**/
	public void setPlayCurrentTime(int playCurrentTime) {
		this.playCurrentTime = playCurrentTime;
	}
}
