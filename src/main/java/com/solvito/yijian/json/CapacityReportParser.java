/*
 * Turns a capacity-assessment reply into the map the report screen reads. It reads the header
 * figures first, then the capability, exam-site and answer-card parts through PapersReportParser's
 * package-level helpers.
 */
package com.solvito.yijian.json;

import com.solvito.yijian.info.CapacityReportInfo;
import com.solvito.yijian.info.PaperAnswerCartInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 解析能力评估报告: the reply of the paper report, read as "CapacityReportInfo",
 * "capabilityReportList", "ReportExamTreeInfoListFirst" and one "PaperAnswerCartInfoList" of all
 * cells. Null on failure, which the report screen shows as a failure.
 */
public class CapacityReportParser {

	public HashMap<String, Object> parser(String content) {
		try {
			JSONObject root = new JSONObject(content);
			JSONObject report = root.getJSONObject("Report");
			CapacityReportInfo info = new CapacityReportInfo();
			// getInt and getString throw when the field is missing, so one absent figure makes the
			// whole result null.
			info.setTotalQuestions(report.getInt("TotalQuestions"));
			info.setRightAnswerQuestion(report.getInt("RightAnswerQuestion"));
			info.setCreateDate(report.getString("CreateDate"));
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CapacityReportInfo", info);
			// compare and tree are shared with PapersReportParser, so both reports read
			// CapabilityList and ExamSiteList the same way.
			map.put("capabilityReportList", PapersReportParser.compare(root.getJSONArray("CapabilityList")));
			map.put("ReportExamTreeInfoListFirst", PapersReportParser.tree(root.getJSONArray("ExamSiteList")));
			// The answer-card groups are flattened in reply order: the first group's cells come
			// first and the group titles are dropped.
			List<PaperAnswerCartInfo> cells = new ArrayList<PaperAnswerCartInfo>();
			JSONArray card = root.getJSONArray("AnswerCard");
			for (int i = 0; i < card.length(); i++)
				cells.addAll(PapersReportParser.cells(card.getJSONObject(i)));
			map.put("PaperAnswerCartInfoList", cells);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
