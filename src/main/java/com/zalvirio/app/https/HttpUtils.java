/*
 * Performs a blocking GET through HttpURLConnection and returns the whole response body as UTF-8
 * text. The connection is disconnected in a finally block whether the read succeeds or throws.
 */
package com.zalvirio.app.https;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HttpURLConnection 方式的请求
 */
public class HttpUtils {

	/**
	 * GET 请求，返回应答内容
	 * @param headers 请求头，可为 null
	 */
	public static String getByHttpURLConnection(String url, Map<String, String> headers)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// For an HTTP error status, HttpURLConnection throws an IOException here instead of
			// returning a stream, so the caller gets an exception rather than an error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
