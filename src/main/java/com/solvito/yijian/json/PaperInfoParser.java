package com.solvito.yijian.json;

import java.util.HashMap;

/**
 * 解析试卷（试卷信息、大题、小题、选项、答案）。Not filled yet: returns null.
 */
public class PaperInfoParser {

	public HashMap<String, Object> parser(String content, String parseMark) {
		return null;
	}
}
