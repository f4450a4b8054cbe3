/*
 * Serializable bean for one sub-question. It holds the question's ids, type id and order number, a
 * context question id, a title, a description and a paper name, formatted content with images,
 * three display flags and an id string. Because it is Serializable, it can be passed whole in a
 * Bundle or Intent. serialVersionUID is pinned at 1, so compatible field changes still read older
 * streams.
 */
package com.solvito.yijian.info;

import java.io.Serializable;
import java.util.List;

public class PaperXiaoTiInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int questionId;
	private int realQuestionId;
	private int questionTypeId;
	private int orderNumber;
	/**
	 * contextQuestionId is 0 until it is set, which is the int default, the same as every other id
	 * field here.
	 */
	private int contextQuestionId;
	private String questionTitle;
	private String questionDescription;
	private String realPaperName;
	private String formatContent;
	/**
	 * The list stored here must itself be serializable, such as an ArrayList, or writing the
	 * object fails with NotSerializableException. The declared type List does not guarantee this.
	 */
	private List<String> formatImages;
	/**
	 * All three flags are false on a freshly built object.
	 */
	private boolean isDeDescription;
	private boolean isAnswerCart;
	private boolean erroAnalysis;
	private String vid;

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getRealQuestionId() {
		return realQuestionId;
	}

	public void setRealQuestionId(int realQuestionId) {
		this.realQuestionId = realQuestionId;
	}

	public int getQuestionTypeId() {
		return questionTypeId;
	}

	public void setQuestionTypeId(int questionTypeId) {
		this.questionTypeId = questionTypeId;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public int getContextQuestionId() {
		return contextQuestionId;
	}

	public void setContextQuestionId(int contextQuestionId) {
		this.contextQuestionId = contextQuestionId;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public String getQuestionDescription() {
		return questionDescription;
	}

	public void setQuestionDescription(String questionDescription) {
		this.questionDescription = questionDescription;
	}

	public String getRealPaperName() {
		return realPaperName;
	}

	public void setRealPaperName(String realPaperName) {
		this.realPaperName = realPaperName;
	}

	public String getFormatContent() {
		return formatContent;
	}

	public void setFormatContent(String formatContent) {
		this.formatContent = formatContent;
	}

	public List<String> getFormatImages() {
		return formatImages;
	}

	public void setFormatImages(List<String> formatImages) {
		this.formatImages = formatImages;
	}

	public boolean isIsDeDescription() {
		return isDeDescription;
	}

	public void setIsDeDescription(boolean isDeDescription) {
		this.isDeDescription = isDeDescription;
	}

	public boolean isIsAnswerCart() {
		return isAnswerCart;
	}

	public void setIsAnswerCart(boolean isAnswerCart) {
		this.isAnswerCart = isAnswerCart;
	}

	public boolean isErroAnalysis() {
		return erroAnalysis;
	}

	public void setErroAnalysis(boolean erroAnalysis) {
		this.erroAnalysis = erroAnalysis;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
