/*
 * Parses a paper's score report into the map the report screen reads. It also provides the
 * package-level helpers compare, tree and cells, which CapacityReportParser reuses for the same
 * reply parts. Any missing required field anywhere throws, and parser turns that into null.
 */
package com.solvito.yijian.json;

import com.solvito.yijian.info.CapabilityReportCompareInfo;
import com.solvito.yijian.info.PaperAnswerCartInfo;
import com.solvito.yijian.info.PapersReportInfo;
import com.solvito.yijian.info.TreeElementReportExamInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析试卷报告: "PapersReportInfo" from "Report", "capabilityReportList" from "CapabilityList",
 * "ReportExamTreeInfoListFirst" from "ExamSiteList", "ParentList" and "PaperAnswerCartMap" (title →
 * cells) from "AnswerCard". Null on failure, which the report screen shows as a failure.
 */
public class PapersReportParser {

	public HashMap<String, Object> parser(String content) {
		try {
			JSONObject root = new JSONObject(content);
			JSONObject report = root.getJSONObject("Report");
			PapersReportInfo info = new PapersReportInfo();
			// The score figures are kept as strings; PaperTotalScore is the only number read as an
			// int.
			info.setUserScore(report.getString("UserScore"));
			info.setAvgScore(report.getString("AvgScore"));
			info.setBeatCount(report.getString("BeatCount"));
			info.setRigthRatio(report.getString("RightRatio"));
			info.setPaperTotalScore(report.getInt("PaperTotalScore"));
			info.setCreateDate(report.getString("CreateDate"));
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PapersReportInfo", info);
			map.put("capabilityReportList", compare(root.getJSONArray("CapabilityList")));
			map.put("ReportExamTreeInfoListFirst", tree(root.getJSONArray("ExamSiteList")));
			// ParentList keeps the card's group order, which the HashMap does not. The screen can
			// walk ParentList and look each title up in PaperAnswerCartMap.
			List<String> parentList = new ArrayList<String>();
			Map<String, List<PaperAnswerCartInfo>> cartMap = new HashMap<String, List<PaperAnswerCartInfo>>();
			JSONArray card = root.getJSONArray("AnswerCard");
			for (int i = 0; i < card.length(); i++) {
				parentList.add(card.getJSONObject(i).getString("Title"));
				// Two groups with the same Title share one map entry, holding the later group's
				// cells, while ParentList lists that title twice.
				cartMap.put(card.getJSONObject(i).getString("Title"), cells(card.getJSONObject(i)));
			}
			map.put("ParentList", parentList);
			map.put("PaperAnswerCartMap", cartMap);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * One entry per capability, in reply order.
	 */
	static List<CapabilityReportCompareInfo> compare(JSONArray array) throws Exception {
		List<CapabilityReportCompareInfo> list = new ArrayList<CapabilityReportCompareInfo>();
		for (int i = 0; i < array.length(); i++) {
			CapabilityReportCompareInfo info = new CapabilityReportCompareInfo();
			info.setCapabilityName(array.getJSONObject(i).getString("CapabilityName"));
			// The star counts arrive as doubles and are narrowed to float.
			info.setBeforeStarCount((float) array.getJSONObject(i).getDouble("BeforeStarCount"));
			info.setCurrentStarCount((float) array.getJSONObject(i).getDouble("CurrentStarCount"));
			// True for every entry except the last; three capabilities give true, true, false.
			info.setIsLastSliding(i < array.length() - 1);
			list.add(info);
		}
		return list;
	}

	/** The exam sites with their children, each at its SiteLevel, collapsed. */
	static List<TreeElementReportExamInfo> tree(JSONArray array) throws Exception {
		List<TreeElementReportExamInfo> list = new ArrayList<TreeElementReportExamInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject site = array.getJSONObject(i);
			TreeElementReportExamInfo info = new TreeElementReportExamInfo();
			info.SiteLevel = site.getInt("SiteLevel");
			// level is taken from SiteLevel, not counted from the depth of the recursion.
			info.setLevel(info.SiteLevel);
			info.setExerciseName(site.getString("ExamSiteName"));
			info.setTotalCount(site.getInt("TotalCount"));
			info.setRightQuestions(site.getInt("RightQuestions"));
			info.setAnswerDuration(site.getInt("AnswerDuration"));
			// ChildList is required at every depth, so a leaf must carry an empty array or the
			// whole report fails.
			info.setChildList(tree(site.getJSONArray("ChildList")));
			info.setHasChild(!info.getChildList().isEmpty());
			// The index among siblings, which restarts at 0 under each parent.
			info.setPosition(i);
			list.add(info);
		}
		return list;
	}

	/** A group's cells: isAnswered is IsRight (1 right, 0 wrong, 2 not answered, 3 subjective). */
	static List<PaperAnswerCartInfo> cells(JSONObject group) throws Exception {
		List<PaperAnswerCartInfo> list = new ArrayList<PaperAnswerCartInfo>();
		JSONArray questions = group.getJSONArray("Questions");
		for (int i = 0; i < questions.length(); i++) {
			PaperAnswerCartInfo info = new PaperAnswerCartInfo();
			// QuestionId, OrderNumber and IsRight are all required for each cell.
			info.qustionId = questions.getJSONObject(i).getInt("QuestionId");
			info.postionInItem = questions.getJSONObject(i).getInt("OrderNumber");
			info.isAnswered = questions.getJSONObject(i).getInt("IsRight");
			list.add(info);
		}
		return list;
	}
}
