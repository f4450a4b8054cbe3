/*
 * Bean for shared question context: a formatted content string and a list of image strings, with
 * the list held by reference as set.
 */
package com.solvito.yijian.info;

import java.util.List;

public class ContextQuestionsInfo {
	private String formatContent;
	private List<String> formatImages;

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
}
