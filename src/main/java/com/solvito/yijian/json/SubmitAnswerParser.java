package com.solvito.yijian.json;

/**
 * 解析提交答案（找回密码问题）的结果。Not filled yet: always reports failure.
 */
public class SubmitAnswerParser {
	private static String sError = "提交失败";

	public static boolean parse(String content) {
		return false;
	}

	public static String getError() {
		return sError;
	}
}
