/*
 * Bean for one exam entry in a sliding-menu list: a name, a subject id, an int option flag, and a
 * boolean selected state that starts false.
 */
package com.solvito.yijian.info;

public class SlidingMenuEaxmListInfo {
	private String examName;
	private int subjectID;
	private int isOption;
	private boolean select;

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}

	public int getIsOption() {
		return isOption;
	}

	public void setIsOption(int isOption) {
		this.isOption = isOption;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
