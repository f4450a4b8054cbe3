/*
 * Bean for one sliding-menu entry: an int type, a subject id and a name, each kept as set.
 */
package com.solvito.yijian.info;

public class SlidingMenuContentInfo {
	private int type;
	private int subjectID;
	private String name;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
