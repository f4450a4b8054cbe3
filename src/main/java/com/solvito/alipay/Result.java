package com.solvito.alipay;

/**
 * Reads an Alipay result string such as resultStatus={9000};memo={...};result={...}.
 */
public class Result {
	private String mResult;

	public Result(String result) {
		// A null result reads as empty, so the status is "" and getResult falls back to "支付失败".
		mResult = result == null ? "" : result;
	}

	/** The resultStatus code, "9000" when paid; "" when absent. */
	public String parseResult() {
		return getValue("resultStatus");
	}

	/** A text for the user describing the result. */
	public String getResult() {
		String status = parseResult();
		if ("9000".equals(status)) return "支付成功";
		if ("6001".equals(status)) return "操作已经取消";
		String memo = getValue("memo");
		return "".equals(memo) ? "支付失败" : memo;
	}

	private String getValue(String key) {
		int start = mResult.indexOf(key + "={");
		if (start < 0) return "";
		// Skips the key and "={". For example, "memo" moves start on by 6 characters.
		start += key.length() + 2;
		// A value ends at the first "}" after its start.
		int end = mResult.indexOf("}", start);
		return end < 0 ? "" : mResult.substring(start, end);
	}
}
