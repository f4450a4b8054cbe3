package com.solvito.yijian.json;

import java.util.HashMap;

/**
 * 解析能力评估报告。Not filled yet: returns null, which the report screen shows as a failure.
 */
public class CapacityReportParser {

	public HashMap<String, Object> parser(String content) {
		return null;
	}
}
