/*
 * Merges each question's dynamic data into a map that PaperInfoParser has already filled. Every
 * key is a prefix joined to the question's QuestionId. Favourites go into a separate map keyed by
 * RealQuestionId. The caller owns both maps, and this class only adds to them.
 */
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

	/**
	 * Throws when DynamicData is missing, or when a row lacks QuestionId, RealQuestionId or
	 * Statistics. Rows read before the throw stay in both maps.
	 */
	public void parser(String content, HashMap<String, Object> papersMap, HashMap<Integer, Integer> collectMap) throws Exception {
		JSONArray list = new JSONObject(content).getJSONArray("DynamicData");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			int id = item.getInt("QuestionId");
			// Keyed by the real id, not QuestionId. A missing IsFavor becomes 0, and a repeated id
			// keeps the last row's value.
			collectMap.put(item.getInt("RealQuestionId"), item.optInt("IsFavor"));
			JSONObject stats = item.getJSONObject("Statistics");
			PapersAnalysisStatisticInfo statistic = new PapersAnalysisStatisticInfo();
			statistic.setAskCount(stats.optInt("AskCount"));
			statistic.setTotalCount(stats.optInt("TotalCount"));
			statistic.setRightCount(stats.optInt("RightCount"));
			statistic.setAnswerCount(stats.optInt("AnswerCount"));
			statistic.setAnswerErrorCount(stats.optInt("AnswerErrorCount"));
			statistic.setErrorItem(stats.optString("ErrorItem"));
			// The prefix is joined to the decimal id, so id 42 gives "analysis__Statistics42".
			papersMap.put("analysis__Statistics" + id, statistic);
			JSONObject userAnswer = item.optJSONObject("UserAnswer");
			// An unanswered question gets no entry, so a lookup for it returns null.
			if (userAnswer != null) {
				PapersAnalysisUserAnswerInfo answer = new PapersAnalysisUserAnswerInfo();
				// IsState is required once UserAnswer is present; a row without it throws.
				answer.setIsState(userAnswer.getInt("IsState"));
				answer.setUserAnswer(userAnswer.optString("UserAnswer"));
				papersMap.put("analysis__UserAnswer" + id, answer);
			}
			JSONObject note = item.optJSONObject("ReMark");
			if (note != null)
				papersMap.put("analysis__ReMark" + id, remark(note));
		}
	}

	/** A note: {"Remark", "Images": [{"ImageId", "Url"}]}. */
	public static PapersAnalysisUserRemark remark(JSONObject json) throws Exception {
		PapersAnalysisUserRemark remark = new PapersAnalysisUserRemark();
		remark.setRemark(json.optString("Remark"));
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		JSONArray images = json.optJSONArray("Images");
		// The null check in the loop condition makes a missing Images array give two empty lists.
		for (int i = 0; images != null && i < images.length(); i++) {
			// ids and urls grow together, so index i in each belongs to the same image.
			ids.add(images.getJSONObject(i).getInt("ImageId"));
			urls.add(images.getJSONObject(i).getString("Url"));
		}
		remark.setListUrls(urls);
		remark.setListIds(ids);
		return remark;
	}
}
