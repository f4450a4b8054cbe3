/*
 * Formats a byte count in steps of 1024 with two decimals, using the largest unit the size
 * reaches.
 */
package com.solvito.yijian.util;

import java.text.DecimalFormat;

public class FileUtils {

	/** A byte count as text, e.g. 204800 → "200.00K". */
	public static String getFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Below 1024 the count is printed as a whole number, e.g. 512 → "512B".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}
}
