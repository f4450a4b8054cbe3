package com.solvito.yijian.info;

public class PaperDownloadIdInfo {
	/**
	 * subjectId is carried but plays no part in equality.
	 */
	private int paperId;
	private int subjectId;

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	/** A stored paper (ExamORM.queryAllPapers) keeps no subject, so papers match by id alone. */
	@Override
	public boolean equals(Object o) {
		return o instanceof PaperDownloadIdInfo && ((PaperDownloadIdInfo) o).paperId == paperId;
	}

	@Override
	public int hashCode() {
		// Uses paperId alone to match equals, so subjectId never affects hash sets or maps.
		return paperId;
	}
}
