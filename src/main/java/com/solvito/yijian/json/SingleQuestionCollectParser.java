/*
 * Tells whether a favourite request succeeded. Any reply that cannot be read returns false instead
 * of throwing.
 */
package com.solvito.yijian.json;

import org.json.JSONObject;

/**
 * 解析单题收藏的结果：SingleQuestionCollectResult.S 为 "1" 时成功。
 */
public class SingleQuestionCollectParser {

	public boolean parser(String content) {
		try {
			return "1".equals(new JSONObject(content).getJSONObject("SingleQuestionCollectResult").optString("S"));
		} catch (Exception e) {
			return false;
		}
	}
}
