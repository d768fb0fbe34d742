/*
 * Network helpers: one opens an HTTP or HTTPS connection chosen by the URL scheme, and one builds
 * a proxy host only for the cmwap and uniwap APN types. Both fields are public, static and
 * writable.
 */
package com.elveza.android.base;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpHost;

/**
 * 网络工具类
 *
 */
public class HttpUtils {

	public static String platform = "Android";

	/**
	 * 网络类型
	 */
	public static String apnType = "";

	public static HttpURLConnection openConnection(URL url) {
		HttpURLConnection connection = null;
		try {
			// Lower-casing lets "HTTPS" match; both branches call url.openConnection, and the cast
			// only checks the type.
			if (url.getProtocol().toLowerCase().equals("https")) {
				// 使用系统默认的主机名校验
				connection = (HttpsURLConnection)url.openConnection();
			} else {
				connection = (HttpURLConnection)url.openConnection();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when openConnection threw an IOException.
		return connection;
	}

	/**
	 * 代理服务器
	 */
	public static HttpHost getProxyHost() {
		HttpHost proxy = null;

		//获取代理服务器 是CMWAP|UNIWAP
		if (apnType != null && (apnType.equalsIgnoreCase("cmwap") || apnType.equalsIgnoreCase("uniwap"))) {
			// Falls back to a fixed host when the system reports none, and to port 80 when the
			// reported port is not positive.
			String host = android.net.Proxy.getDefaultHost() == null ? "10.0.0.172" : android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort() > 0 ? android.net.Proxy.getDefaultPort() : 80;
			proxy = new HttpHost(host, port, "http");
		}
		// Null for any other APN type.
		return proxy;
	}

}
