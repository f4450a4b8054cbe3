/*
 * Mutable static flags that any code in the process reads and writes; nothing here saves them.
 */
package com.solvito.yijian.util;

/**
 * Process-wide display and feature flags.
 */
public class ConfigExam {
	public static boolean bNightMode = false;
	public static boolean LoginFirst = true;
	public static boolean bIsPay = true;
	public static int TypeMemberSize = 0;
	public static int TypefaceSize = 16;
}
