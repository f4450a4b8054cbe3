/*
 * Bean for one option of a question: key and value strings, the owning question's type and id, and
 * a selected flag.
 */
package com.solvito.yijian.info;

public class PaperQuestionKeyValueInfo {
	private String key;
	private String value;
	private int questionType;
	private int questionID;
	/**
	 * The flag defaults to false until setSlelected is called, so a new option starts unselected.
	 */
	private boolean slelected;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public int getQuestionID() {
		return questionID;
	}

	public void setQuestionID(int questionID) {
		this.questionID = questionID;
	}

	public boolean isSlelected() {
		return slelected;
	}

	public void setSlelected(boolean slelected) {
		this.slelected = slelected;
	}
}
