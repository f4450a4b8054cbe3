/*
 * Performs one blocking GET for a fixed URL, adding a token, app-version and subject headers, and
 * keeps the body in memory. getContent is synchronized, so concurrent callers on one instance wait
 * for each other. Only a successful read fills the cache, so after a failed request the next call
 * tries again.
 */
package com.solvito.yijian.http;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.util.HttpUtil;
import com.solvito.yijian.util.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A blocking GET with the app's headers. The body is fetched once and kept, so later
 * getContent() calls on the same instance return it without a new request.
 */
public class HttpDownload {
	private final URL mUrl;
	private String mContent;

	public HttpDownload(String url) throws IOException {
		mUrl = new URL(url);
	}

	public synchronized String getContent() throws Exception {
		if (mContent != null) {
			return mContent;
		}
		HttpURLConnection con = (HttpURLConnection) mUrl.openConnection();
		try {
			con.setRequestMethod("GET");
			con.setConnectTimeout(20000);
			con.setReadTimeout(20000);
			con.setUseCaches(false);
			ExamApplication app = ExamApplication.getInstance();
			con.setRequestProperty("Token", ExamApplication.getToken());
			con.setRequestProperty("UserAgent", "android/" + Utils.getVersionName(app));
			con.setRequestProperty("VersionNumber", String.valueOf(Utils.getVersionNumber(app)));
			con.setRequestProperty("SubjectParentId", "3");
			int code = con.getResponseCode();
			// Any status other than 200 throws before the body is read.
			if (code != 200) {
				throw new IOException("HTTP " + code + " from " + mUrl);
			}
			String content = new String(HttpUtil.readStream(con.getInputStream()), HttpUtil.UTF_8);
			Utils.FilterContentResult(mUrl, content);
			// The cache is set only after the result filter returns without throwing.
			mContent = content;
			return content;
		} finally {
			// The connection is released on both success and failure.
			con.disconnect();
		}
	}
}
