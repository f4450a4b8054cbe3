package com.solvito.yijian.info;

public class PaperDownloadIdInfo {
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

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PaperDownloadIdInfo)) return false;
		PaperDownloadIdInfo p = (PaperDownloadIdInfo) o;
		return p.paperId == paperId && p.subjectId == subjectId;
	}

	@Override
	public int hashCode() {
		return paperId * 31 + subjectId;
	}
}
