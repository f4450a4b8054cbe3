/*
 * Public-field holder of a link, a display title and a subject id.
 */
package com.solvito.yijian.info;

public class AdIntentType {
	public String adUrl;
	public String displayTitle;
	public int subjectId;
}
