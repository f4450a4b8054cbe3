/*
 * Holds one row of an exam-site tree: the counts and purchase flags read from the server, plus the
 * display state a tree list keeps per row (expanded, level, position, parent, last sibling,
 * height). StandardReportParser fills the public fields directly and the private ones through
 * setters. It puts each row's children in a separate map keyed by the row's toString(), not in
 * childList.
 */
package com.solvito.yijian.info;

import java.util.List;

public class TreeElementInfo {
	/**
	 * Written directly by the parsers. SiteLevel, TotalQuestions and IsFree have no setters, so
	 * field access is the only way to set them.
	 */
	public int SiteLevel;
	/**
	 * The parsers default this to 1 when the reply has no BuyState.
	 */
	public int BuyState;
	public int TotalQuestions;
	public int UserTotalQuestions;
	/**
	 * Read with optInt, so it is 0 when the reply has no IsFree.
	 */
	public int IsFree;
	private int examSiteId;
	private String examSiteName;
	private int subjectId;
	private int startCount;
	/**
	 * StandardReportParser leaves this null and records children in its own map instead.
	 */
	private List<TreeElementInfo> childList;
	private boolean expanded;
	private boolean hasChild;
	private int position;
	private int level;
	/**
	 * Link back to the enclosing row; it stays null until setParent is called.
	 */
	private TreeElementInfo parent;
	private boolean lastSibling;
	/**
	 * It is -1 until setHeight is called, so an unset height can be told apart from any real
	 * height of 0 or more.
	 */
	private int height = -1;

	public int getSiteLevel() {
		return SiteLevel;
	}

	public int getBuyState() {
		return BuyState;
	}

	public void setBuyState(int BuyState) {
		this.BuyState = BuyState;
	}

	public int getTotalQuestions() {
		return TotalQuestions;
	}

	public int getUserTotalQuestions() {
		return UserTotalQuestions;
	}

	public void setUserTotalQuestions(int UserTotalQuestions) {
		this.UserTotalQuestions = UserTotalQuestions;
	}

	public int getIsFree() {
		return IsFree;
	}

	public int getExamSiteId() {
		return examSiteId;
	}

	public void setExamSiteId(int examSiteId) {
		this.examSiteId = examSiteId;
	}

	public String getExamSiteName() {
		return examSiteName;
	}

	public void setExamSiteName(String examSiteName) {
		this.examSiteName = examSiteName;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getStartCount() {
		return startCount;
	}

	public void setStartCount(int startCount) {
		this.startCount = startCount;
	}

	public List<TreeElementInfo> getChildList() {
		return childList;
	}

	public void setChildList(List<TreeElementInfo> childList) {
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

	public TreeElementInfo getParent() {
		return parent;
	}

	public void setParent(TreeElementInfo parent) {
		this.parent = parent;
	}

	public boolean isLastSibling() {
		return lastSibling;
	}

	public void setLastSibling(boolean lastSibling) {
		this.lastSibling = lastSibling;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
