package com.solvito.yijian.json;

import java.util.HashMap;

/**
 * 解析按考点组织的试卷（错题本、收藏、笔记、搜题），含动态数据。The paper as PaperInfoParser reads it,
 * and its "DynamicData" through DynamicDataParser, with the favourites under "QuestionCollectMap".
 * Null on failure.
 */
public class PaperSiteInfoParser {

	public HashMap<String, Object> parser(String content, String parseMark) {
		// Both parsers read the same reply: the paper under parseMark, and DynamicData at its
		// root. If this returns null, the steps below throw and the result is null.
		HashMap<String, Object> map = new PaperInfoParser().parser(content, parseMark);
		try {
			HashMap<Integer, Integer> collectMap = new HashMap<Integer, Integer>();
			new DynamicDataParser().parser(content, map, collectMap);
			map.put("QuestionCollectMap", collectMap);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
