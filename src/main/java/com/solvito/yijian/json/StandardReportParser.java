/*
 * Parses a standard-report reply into its figures and a flat tree. elements recurses through
 * ExamSiteList and returns each level's rows. Along the way it records every row's children in one
 * shared map keyed by the row's toString(). parser then sets position and level on the top rows
 * and passes both the rows and the map to Utils.handleTreeElemntList.
 */
package com.solvito.yijian.json;

import com.solvito.yijian.info.StandardReportInfo;
import com.solvito.yijian.info.TreeElementInfo;
import com.solvito.yijian.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 解析标准报告：the report's figures ("StandardReportInfo", when the reply has them) and its
 * exam-site tree ("SpecialFirstList", the top rows linked to their children). The chapter and
 * textbook trees come in the same shape. Returns null when the reply is not a success.
 */
public class StandardReportParser {

	public HashMap<String, Object> parser(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if (json.optInt("MsgCode") != 1)
				return null;
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			JSONObject report = json.optJSONObject("StandardReport");
			if (report != null) {
				// Once StandardReport is present, each of its fields is required, and one missing
				// field makes the whole result null.
				StandardReportInfo info = new StandardReportInfo();
				info.setAnswerQuestions(report.getInt("AnswerQuestions"));
				info.setRightQuestions(report.getInt("RightQuestions"));
				info.setAnswerQuestionRank(report.getInt("AnswerQuestionRank"));
				info.setAnswerRightQuestionRank(report.getInt("AnswerRightQuestionRank"));
				info.setAvgAnswerQuestions(report.getInt("AvgAnswerQuestions"));
				info.setAvgRightrQuestions(report.getInt("AvgRightrQuestions"));
				info.setRightRatio(report.getString("RightRatio"));
				hashMap.put("StandardReportInfo", info);
			}
			// One map shared across all depths, filled as elements recurses.
			HashMap<String, Object> children = new HashMap<String, Object>();
			List<TreeElementInfo> specialFirstList = elements(json.getJSONArray("ExamSiteList"), children);
			// Only the top rows get position and level here. elements sets neither, so deeper rows
			// still hold 0 for both at this point.
			for (int i = 0; i < specialFirstList.size(); i++) {
				specialFirstList.get(i).setPosition(i);
				specialFirstList.get(i).setLevel(1);
			}
			Utils.handleTreeElemntList(specialFirstList, children);
			hashMap.put("SpecialFirstList", specialFirstList);
			return hashMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The rows of one level; each row's children go into children under the row's toString(). */
	private ArrayList<TreeElementInfo> elements(JSONArray array, HashMap<String, Object> children) throws Exception {
		ArrayList<TreeElementInfo> list = new ArrayList<TreeElementInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			TreeElementInfo element = new TreeElementInfo();
			element.SiteLevel = o.getInt("SiteLevel");
			element.TotalQuestions = o.getInt("TotalQuestions");
			element.UserTotalQuestions = o.getInt("UserTotalQuestions");
			element.IsFree = o.optInt("IsFree");
			// Defaults BuyState to 1 when absent, while IsFree defaults to 0.
			element.BuyState = o.optInt("BuyState", 1);
			element.setExamSiteId(o.getInt("ExamSiteId"));
			element.setExamSiteName(o.getString("ExamSiteName"));
			element.setSubjectId(o.optInt("SubjectId"));
			element.setStartCount(o.optInt("StartCount"));
			// Every row gets an entry, and a leaf gets an empty list, so a lookup for any parsed
			// row finds a list rather than null.
			children.put(element.toString(), elements(o.optJSONArray("ChildList") == null ? new JSONArray()
					: o.getJSONArray("ChildList"), children));
			list.add(element);
		}
		return list;
	}
}
