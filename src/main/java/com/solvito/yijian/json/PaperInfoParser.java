/*
 * Flattens a paper's JSON into one string-keyed map. parser reads the header and the materials,
 * then walks the sections and their questions. For each question, question() adds its options,
 * answer and exam sites under keys built from the question object's toString(). To find those
 * entries, callers call toString() on the section and question objects the map returns.
 */
package com.solvito.yijian.json;

import com.solvito.yijian.info.ContextQuestionsInfo;
import com.solvito.yijian.info.PaperDaTiInfo;
import com.solvito.yijian.info.PaperExamSitesInfo;
import com.solvito.yijian.info.PaperInfo;
import com.solvito.yijian.info.PaperQuestionKeyValueInfo;
import com.solvito.yijian.info.PaperQuestionsAnswerInfo;
import com.solvito.yijian.info.PaperXiaoTiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 解析试卷（试卷信息、大题、小题、选项、答案）。The paper is the object under parseMark; the map holds
 * "paperInfo", paperInfo.toString() → its sections (PaperDaTiInfo), each section's toString() → its
 * questions (PaperXiaoTiInfo), and per question "key_value", "questions_answer", "exam_sites" plus
 * xiaoTi.toString(); "context_questions" + id for each material; "UserExamPaperId". Null on failure.
 */
public class PaperInfoParser {

	public HashMap<String, Object> parser(String content, String parseMark) {
		try {
			// parseMark names the top-level key that holds the paper, so replies that put it under
			// different names use the same parser.
			JSONObject paper = new JSONObject(content).getJSONObject(parseMark);
			HashMap<String, Object> map = new HashMap<String, Object>();
			PaperInfo paperInfo = new PaperInfo();
			paperInfo.setPaperId(paper.getInt("PaperId"));
			paperInfo.setPaperName(paper.optString("PaperName"));
			paperInfo.setQuestionsCount(paper.optInt("QuestionsCount"));
			map.put("paperInfo", paperInfo);
			// optInt stores 0 when the reply has no UserExamPaperId.
			map.put("UserExamPaperId", paper.optInt("UserExamPaperId"));
			JSONArray contexts = paper.optJSONArray("ContextQuestions");
			// Questions refer to a material through their ContextQuestionId, which is 0 when they
			// have none.
			for (int i = 0; contexts != null && i < contexts.length(); i++) {
				JSONObject context = contexts.getJSONObject(i);
				ContextQuestionsInfo info = new ContextQuestionsInfo();
				info.setFormatContent(context.optString("Content"));
				info.setFormatImages(strings(context.optJSONArray("Images")));
				// ContextQuestionId 7, for example, gives the key "context_questions7".
				map.put("context_questions" + context.getInt("ContextQuestionId"), info);
			}
			List<PaperDaTiInfo> daTiList = new ArrayList<PaperDaTiInfo>();
			JSONArray sections = paper.getJSONArray("Sections");
			for (int i = 0; i < sections.length(); i++) {
				JSONObject section = sections.getJSONObject(i);
				PaperDaTiInfo daTi = new PaperDaTiInfo();
				daTi.setQuestionTitle(section.optString("Title"));
				daTi.setQuestionDescription(section.optString("Description"));
				List<PaperXiaoTiInfo> xiaoTiList = new ArrayList<PaperXiaoTiInfo>();
				JSONArray questions = section.getJSONArray("Questions");
				// question() writes its option, answer and site entries into map as it goes, but
				// any later failure still turns the whole result into null.
				for (int j = 0; j < questions.length(); j++)
					xiaoTiList.add(question(questions.getJSONObject(j), map));
				// The section object keeps only its title and description; its questions live in
				// the map under daTi.toString().
				daTiList.add(daTi);
				map.put(daTi.toString(), xiaoTiList);
			}
			map.put(paperInfo.toString(), daTiList);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private PaperXiaoTiInfo question(JSONObject json, HashMap<String, Object> map) throws Exception {
		PaperXiaoTiInfo xiaoTi = new PaperXiaoTiInfo();
		xiaoTi.setQuestionId(json.getInt("QuestionId"));
		// Falls back to QuestionId when RealQuestionId is absent, so {"QuestionId": 42} gives 42
		// for both.
		xiaoTi.setRealQuestionId(json.optInt("RealQuestionId", json.getInt("QuestionId")));
		// TypeId is required; a question without it fails the whole paper.
		xiaoTi.setQuestionTypeId(json.getInt("TypeId"));
		xiaoTi.setOrderNumber(json.optInt("OrderNumber"));
		xiaoTi.setContextQuestionId(json.optInt("ContextQuestionId"));
		xiaoTi.setQuestionTitle(json.optString("QuestionTitle"));
		xiaoTi.setRealPaperName(json.optString("RealPaperName"));
		xiaoTi.setFormatContent(json.optString("Content"));
		xiaoTi.setFormatImages(strings(json.optJSONArray("Images")));
		xiaoTi.setVid(json.optString("Vid"));
		List<PaperQuestionKeyValueInfo> options = new ArrayList<PaperQuestionKeyValueInfo>();
		JSONArray optionArray = json.optJSONArray("Options");
		// A missing Options array still stores an empty list under key_value, not an absent key.
		for (int i = 0; optionArray != null && i < optionArray.length(); i++) {
			PaperQuestionKeyValueInfo option = new PaperQuestionKeyValueInfo();
			option.setKey(optionArray.getJSONObject(i).getString("Key"));
			option.setValue(optionArray.getJSONObject(i).optString("Value"));
			// Each option carries its question's type and id, so an option on its own tells which
			// question it belongs to.
			option.setQuestionType(xiaoTi.getQuestionTypeId());
			option.setQuestionID(xiaoTi.getQuestionId());
			options.add(option);
		}
		map.put("key_value" + xiaoTi.toString(), options);
		PaperQuestionsAnswerInfo answer = new PaperQuestionsAnswerInfo();
		List<String> keys = new ArrayList<String>();
		// The answer string is split into one key per character: "ABD" gives [A, B, D], and a
		// missing Answer gives an empty list.
		for (char c : json.optString("Answer").toCharArray())
			keys.add(String.valueOf(c));
		answer.setAnswerArray(keys);
		answer.setFormatContent(json.optString("Analysis"));
		answer.setFormatImages(strings(json.optJSONArray("AnalysisImages")));
		// The answer's video id is the same Vid as the question's.
		answer.setVId(json.optString("Vid"));
		map.put("questions_answer" + xiaoTi.toString(), answer);
		List<PaperExamSitesInfo> sites = new ArrayList<PaperExamSitesInfo>();
		JSONArray siteArray = json.optJSONArray("ExamSites");
		for (int i = 0; siteArray != null && i < siteArray.length(); i++) {
			PaperExamSitesInfo site = new PaperExamSitesInfo();
			site.setExamSiteName(siteArray.getJSONObject(i).optString("ExamSiteName"));
			site.setExamFrequency(siteArray.getJSONObject(i).optInt("ExamFrequency"));
			sites.add(site);
		}
		map.put("exam_sites" + xiaoTi.toString(), sites);
		return xiaoTi;
	}

	/**
	 * A null array gives an empty list, so a missing image field never yields null.
	 */
	static List<String> strings(JSONArray array) throws Exception {
		List<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++)
			list.add(array.getString(i));
		return list;
	}
}
