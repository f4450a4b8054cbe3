/*
 * Bean for one past paper in a list: id, name, difficulty as text, and finished and unfinished
 * counts. Nothing ties the two counts to each other or to a total, and each is stored as set.
 */
package com.solvito.yijian.info;

public class PastExamInfo {
	private int paperId;
	private String paperName;
	private String difficultyFactor;
	private int finishCount;
	private int unFinishCount;

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getDifficultyFactor() {
		return difficultyFactor;
	}

	public void setDifficultyFactor(String difficultyFactor) {
		this.difficultyFactor = difficultyFactor;
	}

	public int getFinishCount() {
		return finishCount;
	}

	public void setFinishCount(int finishCount) {
		this.finishCount = finishCount;
	}

	public int getUnFinishCount() {
		return unFinishCount;
	}

	public void setUnFinishCount(int unFinishCount) {
		this.unFinishCount = unFinishCount;
	}
}
