/*
 * Blocking HTTP helpers built on HttpURLConnection. open sets both timeouts and the non-null
 * headers, encode turns params into a UTF-8 form string, and read drains the response body and
 * disconnects. post sends that string as the request body, while get and getBytes append it to the
 * URL. request only forwards to post, taking headers first. Calls block the caller, so on Android
 * they run off the main thread.
 */
package mobile.wonders.wdyun.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基于HttpURLConnection的网络请求，参数按表单编码（UTF-8），失败时抛出IOException
 */
public final class HttpUtil2 {

	private static final int TIMEOUT = 30000;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing connectivity service and no active network count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 以POST表单提交params
	 */
	public static String request(String url, Map<String, String> headers, LinkedHashMap<String, String> params)
			throws IOException {
		return post(url, params, headers);
	}

	public static String post(String url, LinkedHashMap<String, String> params, Map<String, String> headers)
			throws IOException {
		HttpURLConnection conn = open(url, headers, TIMEOUT);
		conn.setRequestMethod("POST");
		// setDoOutput must come before getOutputStream, which also opens the connection.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		try {
			out.write(encode(params).getBytes("UTF-8"));
		} finally {
			out.close();
		}
		// The response is decoded as UTF-8 whatever charset the server declares.
		return new String(read(conn), "UTF-8");
	}

	/**
	 * params拼接在url的查询串中
	 */
	public static String get(String url, LinkedHashMap<String, String> params, Map<String, String> headers)
			throws IOException {
		String query = encode(params);
		if (query.length() > 0) {
			// For example, url p?a=1 with params {b: "x y"} becomes p?a=1&b=x+y, since URLEncoder
			// writes a space as a plus sign.
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return new String(read(open(url, headers, TIMEOUT)), "UTF-8");
	}

	public static byte[] getBytes(String url, LinkedHashMap<String, String> params, Map<String, String> headers,
			int timeout) throws IOException {
		String query = encode(params);
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		// Unlike get, this uses the caller's timeout and returns the raw bytes undecoded.
		return read(open(url, headers, timeout));
	}

	private static HttpURLConnection open(String url, Map<String, String> headers, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				if (header.getValue() != null) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
		}
		return conn;
	}

	// 值为null的参数不发送
	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Params {a:1, b:null, c:2} encode as a=1&c=2, in the LinkedHashMap's insertion
				// order.
				if (param.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	// 非2xx时getInputStream抛出IOException
	private static byte[] read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			// Closing and disconnecting in finally also run when reading fails midway.
			in.close();
			conn.disconnect();
		}
	}
}
