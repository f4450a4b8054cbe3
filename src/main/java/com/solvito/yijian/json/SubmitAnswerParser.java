/*
 * Checks a password-recovery answer reply and keeps the server's message in a static field for
 * getError.
 */
package com.solvito.yijian.json;

import org.json.JSONObject;

/**
 * 解析提交答案（找回密码问题）的结果：MsgCode 为 1 即通过，否则记下服务器的 Msg。
 */
public class SubmitAnswerParser {
	private static String sError = "提交失败";

	public static boolean parse(String content) {
		try {
			JSONObject jo = new JSONObject(content);
			// Also recorded on success, so after a true result getError returns the server's Msg.
			// Being static, it holds only the latest call's message.
			sError = jo.optString("Msg", "提交失败");
			return jo.optInt("MsgCode") == 1;
		} catch (Exception e) {
			sError = "提交失败";
			return false;
		}
	}

	public static String getError() {
		return sError;
	}
}
