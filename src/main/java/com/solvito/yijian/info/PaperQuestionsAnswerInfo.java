/*
 * Bean for a question's answer: a list of answer strings, formatted content with its image
 * strings, and an id string.
 */
package com.solvito.yijian.info;

import java.util.List;

public class PaperQuestionsAnswerInfo {
	/**
	 * Lists are stored by reference, so changes the caller makes to a list after setting it are
	 * seen through the getter.
	 */
	private List<String> answerArray;
	private String formatContent;
	private List<String> formatImages;
	private String vId;

	public List<String> getAnswerArray() {
		return answerArray;
	}

	public void setAnswerArray(List<String> answerArray) {
		this.answerArray = answerArray;
	}

	public String getFormatContent() {
		return formatContent;
	}

	public void setFormatContent(String formatContent) {
		this.formatContent = formatContent;
	}

	public List<String> getFormatImages() {
		return formatImages;
	}

	public void setFormatImages(List<String> formatImages) {
		this.formatImages = formatImages;
	}

	public String getVId() {
		return vId;
	}

	public void setVId(String vId) {
		this.vId = vId;
	}
}
