package com.solvito.yijian.json;

import java.util.HashMap;

/**
 * 解析考点目录下的错题、收藏、笔记。Not filled yet: returns null, shown as a failure.
 */
public class NoteTopicParser {
	private String mResultKey;
	private String mListKey;

	public NoteTopicParser(String resultKey, String listKey) {
		mResultKey = resultKey;
		mListKey = listKey;
	}

	public HashMap<String, Object> parser(String content) {
		return null;
	}

	public HashMap<String, Object> parserCollect(String content) {
		return null;
	}
}
