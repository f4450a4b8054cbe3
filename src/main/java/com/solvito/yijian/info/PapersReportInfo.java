/*
 * Bean for a paper's result report. The beat count, right ratio, user and average scores and
 * creation date are strings, and the paper's total score is an int.
 */
package com.solvito.yijian.info;

public class PapersReportInfo {
	private String beatCount;
	private String rigthRatio;
	/**
	 * Only the total score is numeric. The other figures keep whatever text format they were set
	 * with, so callers must parse them before comparing them with it.
	 */
	private int paperTotalScore;
	private String userScore;
	private String avgScore;
	private String createDate;

	public String getBeatCount() {
		return beatCount;
	}

	public void setBeatCount(String beatCount) {
		this.beatCount = beatCount;
	}

	public String getRigthRatio() {
		return rigthRatio;
	}

	public void setRigthRatio(String rigthRatio) {
		this.rigthRatio = rigthRatio;
	}

	public int getPaperTotalScore() {
		return paperTotalScore;
	}

	public void setPaperTotalScore(int paperTotalScore) {
		this.paperTotalScore = paperTotalScore;
	}

	public String getUserScore() {
		return userScore;
	}

	public void setUserScore(String userScore) {
		this.userScore = userScore;
	}

	public String getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
