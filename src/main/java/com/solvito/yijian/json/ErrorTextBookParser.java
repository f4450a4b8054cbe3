package com.solvito.yijian.json;

import java.util.HashMap;

/**
 * 解析教材目录下的错题、收藏、笔记。Not filled yet: returns null, shown as a failure.
 */
public class ErrorTextBookParser {
	private String mListKey;

	public ErrorTextBookParser(String listKey) {
		mListKey = listKey;
	}

	public HashMap<String, Object> parse(String content) {
		return null;
	}
}
