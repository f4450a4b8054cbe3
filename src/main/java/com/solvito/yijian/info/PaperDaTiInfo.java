/*
 * Bean holding a question title and a question description as two strings, each returned exactly
 * as set, with null allowed.
 */
package com.solvito.yijian.info;

public class PaperDaTiInfo {
	private String questionTitle;
	private String questionDescription;

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public String getQuestionDescription() {
		return questionDescription;
	}

	public void setQuestionDescription(String questionDescription) {
		this.questionDescription = questionDescription;
	}
}
