/*
 * Bean for one paper in a sprint listing: ids for the area, subject and paper, counts of
 * questions, takers, finished and unfinished, a price, an average, flag fields, an order state, a
 * paper type and a begin and end time. Values arrive only through the setters, and the class does
 * no checks or conversions, so anything stored is returned unchanged.
 */
package com.solvito.yijian.info;

public class ExamSprintInfo {
	private int areaId;
	private int average;
	/**
	 * Difficulty, duration and score are held as text rather than numbers, so they keep whatever
	 * format they were set with and callers must parse them.
	 */
	private String difficultyFactor;
	private String examDuration;
	private int examUserCount;
	private int finishCount;
	/**
	 * These two flags are plain ints with no stated range, and nothing here limits them to 0 or 1.
	 */
	private int isGenerate;
	private int isRecommend;
	private int paperId;
	private int price;
	private int questionsCount;
	private String score;
	private int subjectId;
	private int unFinishCount;
	private String paperName;
	private int orderState;
	private int examPaperType;
	/**
	 * The begin and end times are also raw strings, and no ordering between them is checked.
	 */
	private String beginTime;
	private String endTime;

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setAverage(int average) {
		this.average = average;
	}

	public void setDifficultyFactor(String difficultyFactor) {
		this.difficultyFactor = difficultyFactor;
	}

	public void setExamDuration(String examDuration) {
		this.examDuration = examDuration;
	}

	public void setExamUserCount(int examUserCount) {
		this.examUserCount = examUserCount;
	}

	public int getFinishCount() {
		return finishCount;
	}

	public void setFinishCount(int finishCount) {
		this.finishCount = finishCount;
	}

	public void setIsGenerate(int isGenerate) {
		this.isGenerate = isGenerate;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setQuestionsCount(int questionsCount) {
		this.questionsCount = questionsCount;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getUnFinishCount() {
		return unFinishCount;
	}

	public void setUnFinishCount(int unFinishCount) {
		this.unFinishCount = unFinishCount;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public void setExamPaperType(int examPaperType) {
		this.examPaperType = examPaperType;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
