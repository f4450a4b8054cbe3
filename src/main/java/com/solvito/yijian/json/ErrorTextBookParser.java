package com.solvito.yijian.json;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 解析教材目录下的错题、收藏、笔记：{"MsgCode": 1, listKey: [rows]}, rows as NoteTopicParser
 * reads them. "ErrorTextBook" holds the top rows, linked to their children. Returns null when the
 * reply is not a success.
 */
public class ErrorTextBookParser {
	private String mListKey;

	/**
	 * listKey names the array of rows in the reply.
	 */
	public ErrorTextBookParser(String listKey) {
		mListKey = listKey;
	}

	public HashMap<String, Object> parse(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// A missing MsgCode reads as 0, so it counts as failure too.
			if (json.optInt("MsgCode") != 1)
				return null;
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// Top rows start at level 1.
			hashMap.put("ErrorTextBook", NoteTopicParser.elements(json.getJSONArray(mListKey), 1));
			return hashMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
