package com.solvito.yijian.json;

import java.util.HashMap;

/**
 * 解析试题的动态数据（统计、用户答案、笔记、收藏）。Not filled yet: leaves both maps unchanged.
 */
public class DynamicDataParser {

	public void parser(String content, HashMap<String, Object> papersMap, HashMap<Integer, Integer> collectMap) {
	}
}
