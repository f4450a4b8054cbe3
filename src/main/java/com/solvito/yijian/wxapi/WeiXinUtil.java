/*
 * Both public calls go through request. A null body means GET; any non-null body, even an empty
 * one, is POSTed as UTF-8 bytes. httpPost turns null into an empty body, so it always posts. Every
 * failure, including a non-200 status, ends in null.
 */
package com.solvito.yijian.wxapi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP calls of the WeChat pay flow; each returns the reply body, or null on any failure.
 */
public class WeiXinUtil {

	public static byte[] httpGet(String url) {
		return request(url, null);
	}

	public static byte[] httpPost(String url, String entity) {
		return request(url, entity == null ? "" : entity);
	}

	private static byte[] request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// A status other than 200 returns null without reading the body; the finally still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The whole reply is read into memory in 4 KB chunks before it is returned.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
