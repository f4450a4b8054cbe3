package com.solvito.yijian.json;

import com.solvito.yijian.info.NoteTreeElementInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 解析考点目录下的错题、收藏、笔记：{resultKey: {"S": "1", listKey: [rows]}}, each row with its
 * "ChildList". "SpecialFirstList" holds the top rows, linked to their children. Returns null when
 * the reply is not a success.
 */
public class NoteTopicParser {
	private String mResultKey;
	private String mListKey;

	public NoteTopicParser(String resultKey, String listKey) {
		mResultKey = resultKey;
		mListKey = listKey;
	}

	public HashMap<String, Object> parser(String content) {
		try {
			JSONObject result = new JSONObject(content).getJSONObject(mResultKey);
			// optString turns a numeric 1 into "1" as well, so both forms of S count as success.
			// Anything else returns null.
			if (!"1".equals(result.optString("S")))
				return null;
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("SpecialFirstList", elements(result.getJSONArray(mListKey), 1));
			return hashMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Collect replies share the same shape, so they are read the same way.
	 */
	public HashMap<String, Object> parserCollect(String content) {
		return parser(content);
	}

	/** The rows of one level, each at its index, linked to the rows of its "ChildList". */
	static List<NoteTreeElementInfo> elements(JSONArray array, int level) throws Exception {
		List<NoteTreeElementInfo> list = new ArrayList<NoteTreeElementInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			NoteTreeElementInfo element = new NoteTreeElementInfo();
			element.ExamSiteId = o.getInt("ExamSiteId");
			element.ExamSiteName = o.getString("ExamSiteName");
			element.SiteLevel = o.getInt("SiteLevel");
			element.SubjectId = o.optInt("SubjectId");
			element.UserTotalQuestions = o.getInt("UserTotalQuestions");
			element.ErrorCount = o.optInt("ErrorCount");
			element.IsFree = o.optInt("IsFree");
			// BuyState is 1 when the row does not send it.
			element.BuyState = o.optInt("BuyState", 1);
			JSONArray children = o.optJSONArray("ChildList");
			// A row without ChildList gets an empty list, never null, so hasChild is then false.
			// The recursion depth follows the nesting of the reply.
			element.setChildList(elements(children == null ? new JSONArray() : children, level + 1));
			element.setHasChild(!element.getChildList().isEmpty());
			// Position is the index among siblings. Level grows by one per nesting, with top rows
			// at 1.
			element.setPosition(i);
			element.setLevel(level);
			list.add(element);
		}
		return list;
	}
}
