/*
 * Bean for a paper summary: id, question count and name. The count is stored as set and is not
 * checked against any list of questions.
 */
package com.solvito.yijian.info;

public class PaperInfo {
	private int paperId;
	private int questionsCount;
	private String paperName;

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getQuestionsCount() {
		return questionsCount;
	}

	public void setQuestionsCount(int questionsCount) {
		this.questionsCount = questionsCount;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
}
