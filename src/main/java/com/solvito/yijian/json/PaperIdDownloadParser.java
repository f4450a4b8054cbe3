/*
 * Reads the list of downloadable papers into one PaperDownloadIdInfo per PaperIdList entry, kept
 * in reply order.
 */
package com.solvito.yijian.json;

import com.solvito.yijian.info.PaperDownloadIdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 解析可下载试卷的编号列表：MsgCode 为 1 时 "listPaperId" 是 PaperIdList 中每套试卷的科目与编号；
 * 否则（或回复无法解析时）没有 "listPaperId"，调用方按失败处理。
 */
public class PaperIdDownloadParser {

	/**
	 * Never returns null; every failure path still returns the map, just without the list.
	 */
	public HashMap<String, Object> parser(String content) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jo = new JSONObject(content);
			if (jo.optInt("MsgCode") != 1)
				return map;
			JSONArray array = jo.getJSONArray("PaperIdList");
			List<PaperDownloadIdInfo> list = new ArrayList<PaperDownloadIdInfo>();
			for (int i = 0; i < array.length(); i++) {
				PaperDownloadIdInfo info = new PaperDownloadIdInfo();
				info.setSubjectId(array.getJSONObject(i).getInt("SubjectId"));
				info.setPaperId(array.getJSONObject(i).getInt("PaperId"));
				list.add(info);
			}
			// Put only after every entry parses, so a bad entry leaves no partial list behind.
			map.put("listPaperId", list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
