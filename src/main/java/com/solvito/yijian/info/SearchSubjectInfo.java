/*
 * Bean for one search result: a question's id, type id, title and content, a paper name and an
 * order number. All values are stored and returned as set, with no parsing.
 */
package com.solvito.yijian.info;

public class SearchSubjectInfo {
	private int questionId;
	private int questionTypeId;
	private String questionTitle;
	private String questionContent;
	private String paperName;
	/**
	 * The order number is a plain int with no range check, so zero, its default, also stands for
	 * never set.
	 */
	private int orderNumber;

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getQuestionTypeId() {
		return questionTypeId;
	}

	public void setQuestionTypeId(int questionTypeId) {
		this.questionTypeId = questionTypeId;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}
}
