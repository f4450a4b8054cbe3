/*
 * Bean pairing an exam-site name with an int frequency, with no validation, so a zero or negative
 * frequency is kept as given.
 */
package com.solvito.yijian.info;

public class PaperExamSitesInfo {
	private String examSiteName;
	private int examFrequency;

	public String getExamSiteName() {
		return examSiteName;
	}

	public void setExamSiteName(String examSiteName) {
		this.examSiteName = examSiteName;
	}

	public int getExamFrequency() {
		return examFrequency;
	}

	public void setExamFrequency(int examFrequency) {
		this.examFrequency = examFrequency;
	}
}
