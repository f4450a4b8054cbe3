package com.solvito.yijian.json;

import java.util.HashMap;

/**
 * 解析按考点组织的试卷（错题本、收藏、笔记、搜题），含动态数据。Not filled yet: returns null.
 */
public class PaperSiteInfoParser {

	public HashMap<String, Object> parser(String content, String parseMark) {
		return null;
	}
}
