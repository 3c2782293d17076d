/*
 * Lazily builds one process-wide Apache HttpClient on a pooled connection manager and returns it.
 * getHttpClient is synchronized, so concurrent first calls still create only one instance, and
 * every later call returns that same object.
 */
package com.zalvirio.app.https;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 全局共享、线程安全的 HttpClient
 */
public class CustomHttpClient {

	/**
	 * Twenty seconds in milliseconds, used alike for connecting, for waiting on a pooled
	 * connection and for socket reads.
	 */
	private static final int TIME_OUT = 20 * 1000;

	private static HttpClient httpClient;

	private CustomHttpClient() {
	}

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// 只注册 http：SSLConnectionSocketFactory 与 Android 自带的 org.apache.http.conn.ssl 冲突
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
			// The pool holds at most 10 connections in total and 5 per host route, so a sixth
			// concurrent request to one host waits up to TIME_OUT for a free connection.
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
