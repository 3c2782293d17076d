package com.zalvirio.app.https;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 全局共享、线程安全的 HttpClient
 */
public class CustomHttpClient {

	private static final int TIME_OUT = 20 * 1000;

	private static HttpClient httpClient;

	private CustomHttpClient() {
	}

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
			manager.setMaxTotal(10);
			manager.setDefaultMaxPerRoute(5);
			RequestConfig config = RequestConfig.custom().setConnectTimeout(TIME_OUT)
					.setConnectionRequestTimeout(TIME_OUT).setSocketTimeout(TIME_OUT).build();
			httpClient = HttpClients.custom().setConnectionManager(manager)
					.setDefaultRequestConfig(config).build();
		}
		return httpClient;
	}
}
