/*
 * Bean for a standard report: the user's answered and right question counts, a rank for each, an
 * average for each, and a right ratio.
 */
package com.solvito.yijian.info;

public class StandardReportInfo {
	private int answerQuestions;
	private int rightQuestions;
	/**
	 * Ranks and averages are ints, so an average is held without a fractional part.
	 */
	private int answerQuestionRank;
	private int answerRightQuestionRank;
	private int avgAnswerQuestions;
	private int avgRightrQuestions;
	/**
	 * The ratio is a string while the counts are ints, and nothing here keeps it in line with
	 * rightQuestions over answerQuestions; for example, counts of 8 right out of 10 do not set it
	 * to 0.8 or 80%.
	 */
	private String rightRatio;

	public int getAnswerQuestions() {
		return answerQuestions;
	}

	public void setAnswerQuestions(int answerQuestions) {
		this.answerQuestions = answerQuestions;
	}

	public int getRightQuestions() {
		return rightQuestions;
	}

	public void setRightQuestions(int rightQuestions) {
		this.rightQuestions = rightQuestions;
	}

	public int getAnswerQuestionRank() {
		return answerQuestionRank;
	}

	public void setAnswerQuestionRank(int answerQuestionRank) {
		this.answerQuestionRank = answerQuestionRank;
	}

	public int getAnswerRightQuestionRank() {
		return answerRightQuestionRank;
	}

	public void setAnswerRightQuestionRank(int answerRightQuestionRank) {
		this.answerRightQuestionRank = answerRightQuestionRank;
	}

	public int getAvgAnswerQuestions() {
		return avgAnswerQuestions;
	}

	public void setAvgAnswerQuestions(int avgAnswerQuestions) {
		this.avgAnswerQuestions = avgAnswerQuestions;
	}

	public int getAvgRightrQuestions() {
		return avgRightrQuestions;
	}

	public void setAvgRightrQuestions(int avgRightrQuestions) {
		this.avgRightrQuestions = avgRightrQuestions;
	}

	public String getRightRatio() {
		return rightRatio;
	}

	public void setRightRatio(String rightRatio) {
		this.rightRatio = rightRatio;
	}
}
