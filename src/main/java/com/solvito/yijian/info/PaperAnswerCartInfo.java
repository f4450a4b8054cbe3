package com.solvito.yijian.info;

/**
 * Public-field record of one question's two positions, its id and an answered flag.
 */
public class PaperAnswerCartInfo {
	public int postionInItem;
	public int postionInPaper;
	public int qustionId;
	public int isAnswered;
}
