package com.solvito.yijian.info;

import java.util.List;

/**
 * Node in a tree of exam sites. Public fields carry the site's data, and private fields hold the
 * tree state: the child list, whether the node is expanded, whether it has children, and its
 * position and depth.
 */
public class NoteTreeElementInfo {
	public int ExamSiteId;
	public int BuyState;
	public int IsFree;
	public int SiteLevel;
	public int UserTotalQuestions;
	public int ErrorCount;
	public int SubjectId;
	public String ExamSiteName;
	private List<NoteTreeElementInfo> childList;
	private boolean expanded;
	/**
	 * hasChild is set separately from childList, so the two can disagree unless callers keep them
	 * in step.
	 */
	private boolean hasChild;
	private int position;
	private int level;

	public List<NoteTreeElementInfo> getChildList() {
		return childList;
	}

	public void setChildList(List<NoteTreeElementInfo> childList) {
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
