/*
 * Bean of answer statistics for an analysis: counts of asks, totals, right answers, answers and
 * wrong answers, plus an error-item string.
 */
package com.solvito.yijian.info;

public class PapersAnalysisStatisticInfo {
	private int askCount;
	private int totalCount;
	private int rightCount;
	private int answerCount;
	private int answerErrorCount;
	/**
	 * errorItem starts non-null, so getErrorItem on a fresh object returns a string without a null
	 * check, but setErrorItem(null) still stores null.
	 */
	private String errorItem = "";

	public int getAskCount() {
		return askCount;
	}

	public void setAskCount(int askCount) {
		this.askCount = askCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getRightCount() {
		return rightCount;
	}

	public void setRightCount(int rightCount) {
		this.rightCount = rightCount;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public int getAnswerErrorCount() {
		return answerErrorCount;
	}

	public void setAnswerErrorCount(int answerErrorCount) {
		this.answerErrorCount = answerErrorCount;
	}

	public String getErrorItem() {
		return errorItem;
	}

	public void setErrorItem(String errorItem) {
		this.errorItem = errorItem;
	}
}
