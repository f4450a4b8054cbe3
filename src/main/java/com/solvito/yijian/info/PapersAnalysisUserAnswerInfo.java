/*
 * Bean pairing an int state with the user's answer string; the state's values are not defined or
 * checked here.
 */
package com.solvito.yijian.info;

public class PapersAnalysisUserAnswerInfo {
	private int isState;
	private String userAnswer;

	public int getIsState() {
		return isState;
	}

	public void setIsState(int isState) {
		this.isState = isState;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
}
