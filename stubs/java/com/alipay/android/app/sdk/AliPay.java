// Stand-in for the old Alipay SDK: every payment ends as cancelled by the user (resultStatus 6001)
// unless a test sets another answer. Only when a test sets a 9000 (paid) answer does it send
// Alipay's payment notice for the order to the order's notify_url (the signed order string and
// its sign), before answering; nothing else is ever paid.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class AliPay {
	public static final String UNPAID = "resultStatus={6001};memo={};result={}";
	/** The answer to the next payments; only a test sets it. */
	public static String answer = UNPAID;

	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		String result = answer;
		if (result.contains("resultStatus={9000}")) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(URLDecoder.decode(field(orderInfo, "notify_url"), "UTF-8"))
						.openConnection();
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.getOutputStream();
				out.write(("content=" + URLEncoder.encode(orderInfo.substring(0, orderInfo.indexOf("&sign=")), "UTF-8")
						+ "&sign=" + field(orderInfo, "sign")).getBytes("UTF-8"));
				out.close();
				c.getResponseCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/** The value of name="value" in the order string. */
	static String field(String orderInfo, String name) {
		int start = orderInfo.indexOf(name + "=\"") + name.length() + 2;
		return orderInfo.substring(start, orderInfo.indexOf('"', start));
	}
}
