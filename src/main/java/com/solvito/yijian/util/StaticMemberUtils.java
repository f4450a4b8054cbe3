/*
 * Process-wide static slots for two display activities, a list of question infos, a paper map and
 * a sliding-menu exam list, each reached through a plain getter and setter. A value stays until it
 * is overwritten or the process ends. Every getter returns null before its setter has run, and
 * each returns the very reference that was stored, so all readers share one object.
 */
package com.solvito.yijian.util;

import com.solvito.yijian.activity.DisplayAnalysisActivity;
import com.solvito.yijian.activity.DisplayPapersActivity;
import com.solvito.yijian.info.PaperXiaoTiInfo;
import com.solvito.yijian.info.SlidingMenuEaxmListInfo;

import java.util.List;
import java.util.Map;

public class StaticMemberUtils {
	private static DisplayAnalysisActivity displayAnalysisActivity;
	private static DisplayPapersActivity displayPapersActivity;
	private static List<PaperXiaoTiInfo> paperXiaoTiInfoList;
	private static Map<String, Object> paperMap;
	private static List<SlidingMenuEaxmListInfo> listInfo;
	
	public static DisplayAnalysisActivity getDisplayAnalysisActivity() {
		return displayAnalysisActivity;
	}
	public static void setDisplayAnalysisActivity(
			DisplayAnalysisActivity displayAnalysisActivity) {
		StaticMemberUtils.displayAnalysisActivity = displayAnalysisActivity;
	}
	public static DisplayPapersActivity getDisplayPapersActivity() {
		return displayPapersActivity;
	}
	public static void setDisplayPapersActivity(
			DisplayPapersActivity displayPapersActivity) {
		StaticMemberUtils.displayPapersActivity = displayPapersActivity;
	}
	public static List<PaperXiaoTiInfo> getPaperXiaoTiInfoList() {
		return paperXiaoTiInfoList;
	}
	public static void setPaperXiaoTiInfoList(
			List<PaperXiaoTiInfo> paperXiaoTiInfoList) {
		StaticMemberUtils.paperXiaoTiInfoList = paperXiaoTiInfoList;
	}
	public static Map<String, Object> getPaperMap() {
		return paperMap;
	}
	public static void setPaperMap(Map<String, Object> paperMap) {
		StaticMemberUtils.paperMap = paperMap;
	}
	
	/**
	 * Pairs with geSlidingMenuExamList. The list is kept by reference, so later edits to infoCache
	 * are seen by every reader.
	 */
	public static void setSlidingMenuExamList(List<SlidingMenuEaxmListInfo> infoCache){
		listInfo = infoCache;
	}
	
	public static List<SlidingMenuEaxmListInfo> geSlidingMenuExamList(){
		return listInfo;
	}
	
}
