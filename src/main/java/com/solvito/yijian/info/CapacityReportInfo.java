/*
 * Bean for a capacity report: the total question count, the count answered correctly, and a
 * creation date.
 */
package com.solvito.yijian.info;

public class CapacityReportInfo {
	private int totalQuestions;
	private int rightAnswerQuestion;
	/**
	 * The date is held as text exactly as it was set, and nothing here parses it.
	 */
	private String createDate;

	public int getTotalQuestions() {
		return totalQuestions;
	}

	public void setTotalQuestions(int totalQuestions) {
		this.totalQuestions = totalQuestions;
	}

	public int getRightAnswerQuestion() {
		return rightAnswerQuestion;
	}

	public void setRightAnswerQuestion(int rightAnswerQuestion) {
		this.rightAnswerQuestion = rightAnswerQuestion;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
