package com.solvito.yijian.json;

import com.solvito.yijian.info.PapersAnalysisStatisticInfo;
import com.solvito.yijian.info.PapersAnalysisUserAnswerInfo;
import com.solvito.yijian.info.PapersAnalysisUserRemark;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 解析试题的动态数据（统计、用户答案、笔记、收藏）。Reads the "DynamicData" list: per question the map
 * gets "analysis__Statistics", "analysis__UserAnswer" (when answered) and "analysis__ReMark" (when
 * noted) plus the question id; collectMap gets RealQuestionId → IsFavor.
 */
public class DynamicDataParser {

	public void parser(String content, HashMap<String, Object> papersMap, HashMap<Integer, Integer> collectMap) throws Exception {
		JSONArray list = new JSONObject(content).getJSONArray("DynamicData");
		for (int i = 0; i < list.length(); i++) {
			JSONObject d = list.getJSONObject(i);
			int id = d.getInt("QuestionId");
			collectMap.put(d.getInt("RealQuestionId"), d.optInt("IsFavor"));
			JSONObject s = d.getJSONObject("Statistics");
			PapersAnalysisStatisticInfo statistic = new PapersAnalysisStatisticInfo();
			statistic.setAskCount(s.optInt("AskCount"));
			statistic.setTotalCount(s.optInt("TotalCount"));
			statistic.setRightCount(s.optInt("RightCount"));
			statistic.setAnswerCount(s.optInt("AnswerCount"));
			statistic.setAnswerErrorCount(s.optInt("AnswerErrorCount"));
			statistic.setErrorItem(s.optString("ErrorItem"));
			papersMap.put("analysis__Statistics" + id, statistic);
			JSONObject a = d.optJSONObject("UserAnswer");
			if (a != null) {
				PapersAnalysisUserAnswerInfo answer = new PapersAnalysisUserAnswerInfo();
				answer.setIsState(a.getInt("IsState"));
				answer.setUserAnswer(a.optString("UserAnswer"));
				papersMap.put("analysis__UserAnswer" + id, answer);
			}
			JSONObject r = d.optJSONObject("ReMark");
			if (r != null)
				papersMap.put("analysis__ReMark" + id, remark(r));
		}
	}

	/** A note: {"Remark", "Images": [{"ImageId", "Url"}]}. */
	public static PapersAnalysisUserRemark remark(JSONObject r) throws Exception {
		PapersAnalysisUserRemark remark = new PapersAnalysisUserRemark();
		remark.setRemark(r.optString("Remark"));
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		JSONArray images = r.optJSONArray("Images");
		for (int i = 0; images != null && i < images.length(); i++) {
			ids.add(images.getJSONObject(i).getInt("ImageId"));
			urls.add(images.getJSONObject(i).getString("Url"));
		}
		remark.setListUrls(urls);
		remark.setListIds(ids);
		return remark;
	}
}
