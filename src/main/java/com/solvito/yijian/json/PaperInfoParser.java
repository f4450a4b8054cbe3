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
			JSONObject paper = new JSONObject(content).getJSONObject(parseMark);
			HashMap<String, Object> map = new HashMap<String, Object>();
			PaperInfo paperInfo = new PaperInfo();
			paperInfo.setPaperId(paper.getInt("PaperId"));
			paperInfo.setPaperName(paper.optString("PaperName"));
			paperInfo.setQuestionsCount(paper.optInt("QuestionsCount"));
			map.put("paperInfo", paperInfo);
			map.put("UserExamPaperId", paper.optInt("UserExamPaperId"));
			JSONArray contexts = paper.optJSONArray("ContextQuestions");
			for (int i = 0; contexts != null && i < contexts.length(); i++) {
				JSONObject c = contexts.getJSONObject(i);
				ContextQuestionsInfo info = new ContextQuestionsInfo();
				info.setFormatContent(c.optString("Content"));
				info.setFormatImages(strings(c.optJSONArray("Images")));
				map.put("context_questions" + c.getInt("ContextQuestionId"), info);
			}
			List<PaperDaTiInfo> daTiList = new ArrayList<PaperDaTiInfo>();
			JSONArray sections = paper.getJSONArray("Sections");
			for (int i = 0; i < sections.length(); i++) {
				JSONObject s = sections.getJSONObject(i);
				PaperDaTiInfo daTi = new PaperDaTiInfo();
				daTi.setQuestionTitle(s.optString("Title"));
				daTi.setQuestionDescription(s.optString("Description"));
				List<PaperXiaoTiInfo> xiaoTiList = new ArrayList<PaperXiaoTiInfo>();
				JSONArray questions = s.getJSONArray("Questions");
				for (int j = 0; j < questions.length(); j++)
					xiaoTiList.add(question(questions.getJSONObject(j), map));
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

	private PaperXiaoTiInfo question(JSONObject q, HashMap<String, Object> map) throws Exception {
		PaperXiaoTiInfo xiaoTi = new PaperXiaoTiInfo();
		xiaoTi.setQuestionId(q.getInt("QuestionId"));
		xiaoTi.setRealQuestionId(q.optInt("RealQuestionId", q.getInt("QuestionId")));
		xiaoTi.setQuestionTypeId(q.getInt("TypeId"));
		xiaoTi.setOrderNumber(q.optInt("OrderNumber"));
		xiaoTi.setContextQuestionId(q.optInt("ContextQuestionId"));
		xiaoTi.setQuestionTitle(q.optString("QuestionTitle"));
		xiaoTi.setRealPaperName(q.optString("RealPaperName"));
		xiaoTi.setFormatContent(q.optString("Content"));
		xiaoTi.setFormatImages(strings(q.optJSONArray("Images")));
		xiaoTi.setVid(q.optString("Vid"));
		List<PaperQuestionKeyValueInfo> options = new ArrayList<PaperQuestionKeyValueInfo>();
		JSONArray a = q.optJSONArray("Options");
		for (int i = 0; a != null && i < a.length(); i++) {
			PaperQuestionKeyValueInfo option = new PaperQuestionKeyValueInfo();
			option.setKey(a.getJSONObject(i).getString("Key"));
			option.setValue(a.getJSONObject(i).optString("Value"));
			option.setQuestionType(xiaoTi.getQuestionTypeId());
			option.setQuestionID(xiaoTi.getQuestionId());
			options.add(option);
		}
		map.put("key_value" + xiaoTi.toString(), options);
		PaperQuestionsAnswerInfo answer = new PaperQuestionsAnswerInfo();
		List<String> keys = new ArrayList<String>();
		for (char c : q.optString("Answer").toCharArray())
			keys.add(String.valueOf(c));
		answer.setAnswerArray(keys);
		answer.setFormatContent(q.optString("Analysis"));
		answer.setFormatImages(strings(q.optJSONArray("AnalysisImages")));
		answer.setVId(q.optString("Vid"));
		map.put("questions_answer" + xiaoTi.toString(), answer);
		List<PaperExamSitesInfo> sites = new ArrayList<PaperExamSitesInfo>();
		JSONArray s = q.optJSONArray("ExamSites");
		for (int i = 0; s != null && i < s.length(); i++) {
			PaperExamSitesInfo site = new PaperExamSitesInfo();
			site.setExamSiteName(s.getJSONObject(i).optString("ExamSiteName"));
			site.setExamFrequency(s.getJSONObject(i).optInt("ExamFrequency"));
			sites.add(site);
		}
		map.put("exam_sites" + xiaoTi.toString(), sites);
		return xiaoTi;
	}

	static List<String> strings(JSONArray a) throws Exception {
		List<String> list = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++)
			list.add(a.getString(i));
		return list;
	}
}
