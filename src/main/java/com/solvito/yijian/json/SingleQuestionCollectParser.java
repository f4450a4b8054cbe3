package com.solvito.yijian.json;

/**
 * 解析单题收藏的结果。Not filled yet: always reports failure.
 */
public class SingleQuestionCollectParser {

	public boolean parser(String content) {
		return false;
	}
}
