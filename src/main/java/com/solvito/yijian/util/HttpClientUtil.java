/*
 * Builds a multipart/form-data POST by hand. A MultipartForm collects the target URL, the text
 * fields and the files. submitForm writes every text part, then every file part, then the closing
 * boundary, and only then reads the reply. Both maps are LinkedHashMaps, so parts keep the order
 * they were added in, and a repeated name replaces its earlier value. The reply body is decoded as
 * UTF-8 through HttpUtil.
 */
package com.solvito.yijian.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Multipart form uploads (multipart/form-data POST).
 */
public class HttpClientUtil {
	/**
	 * Marks where each part starts and ends. Under the multipart format it must not occur inside
	 * any field value or file content, or the body would be split there.
	 */
	private static final String BOUNDARY = "----YijianFormBoundary7MA4YWxkTrZu0gW";
	private static final String CRLF = "\r\n";

	public class MultipartForm {
		private String action;
		private final Map<String, String> normalFields = new LinkedHashMap<String, String>();
		private final Map<String, File> fileFields = new LinkedHashMap<String, File>();

		public void setAction(String action) {
			this.action = action;
		}

		public void addNormalField(String name, String value) {
			normalFields.put(name, value);
		}

		public void addFileField(String name, File file) {
			fileFields.put(name, file);
		}
	}

	/** Posts the form and returns the reply body; a status other than 200 throws. */
	public static String submitForm(MultipartForm form) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(form.action).openConnection();
		con.setRequestMethod("POST");
		con.setConnectTimeout(20000);
		con.setReadTimeout(20000);
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		// Opening the output stream connects and sends the headers, so every setter above must run
		// before this.
		DataOutputStream out = new DataOutputStream(con.getOutputStream());
		try {
			for (Map.Entry<String, String> e : form.normalFields.entrySet()) {
				out.write(("--" + BOUNDARY + CRLF
						+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF + CRLF
						+ e.getValue() + CRLF).getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : form.fileFields.entrySet()) {
				File file = e.getValue();
				out.write(("--" + BOUNDARY + CRLF
						+ "Content-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName() + "\"" + CRLF
						+ "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes("UTF-8"));
				// Each file is streamed in 4 KB chunks instead of being loaded whole. The finally
				// closes it even when a network write fails.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				out.write(CRLF.getBytes("UTF-8"));
			}
			// The final delimiter carries two trailing dashes; without it the server cannot tell
			// that the body is complete.
			out.write(("--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
			out.flush();
		} finally {
			out.close();
		}
		// getResponseCode waits for the server's answer. Any code other than 200, other 2xx codes
		// included, throws, and the connection is disconnected before the throw.
		int code = con.getResponseCode();
		if (code != 200) {
			con.disconnect();
			throw new IOException("HTTP " + code + " from " + form.action);
		}
		try {
			return new String(HttpUtil.readStream(con.getInputStream()), HttpUtil.UTF_8);
		} finally {
			con.disconnect();
		}
	}
}
