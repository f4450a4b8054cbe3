/*
 * One row of the exam-site tree in a paper report: the site's name, question count, right answers
 * and answer time, with its children and tree-list state. PapersReportParser.tree builds these
 * rows recursively. It takes level from SiteLevel, position from the row's index among its
 * siblings, and hasChild from whether childList is empty. Nothing shown sets expanded, so it stays
 * false.
 */
package com.solvito.yijian.info;

import java.util.List;

public class TreeElementReportExamInfo {
	/**
	 * Public and without a setter; tree() writes it directly and copies the same value into level.
	 */
	public int SiteLevel;
	private String exerciseName;
	private int totalCount;
	private int rightQuestions;
	private int answerDuration;
	private List<TreeElementReportExamInfo> childList;
	private boolean expanded;
	private boolean hasChild;
	/**
	 * The index among siblings, which restarts at 0 under each parent.
	 */
	private int position;
	private int level;

	public int getSiteLevel() {
		return SiteLevel;
	}

	public String getExerciseName() {
		return exerciseName;
	}

	public void setExerciseName(String exerciseName) {
		this.exerciseName = exerciseName;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getRightQuestions() {
		return rightQuestions;
	}

	public void setRightQuestions(int rightQuestions) {
		this.rightQuestions = rightQuestions;
	}

	public int getAnswerDuration() {
		return answerDuration;
	}

	public void setAnswerDuration(int answerDuration) {
		this.answerDuration = answerDuration;
	}

	public List<TreeElementReportExamInfo> getChildList() {
		return childList;
	}

	public void setChildList(List<TreeElementReportExamInfo> childList) {
		this.childList = childList;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
