/*
 * Runs HTTP requests on a cached thread pool with HttpURLConnection and delivers each result to an
 * AsyncHttpResponseHandler on the main thread. get and post both go through one shared Client. The
 * Client holds headers added to every request and counts requests in flight. A request's outcome
 * is reported as onSuccess only when no IOException occurred and the status is below 400.
 */
package com.lanrelio.communitycloud.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求入口: 所有请求走同一个共享客户端, 在后台线程执行, 结果回到主线程回调。
 */
public class HttpUtil {

	/**
	 * One instance serves the whole app, so headers added through getClient apply to every later
	 * request.
	 */
	private static final Client client = new Client();

	public static Client getClient() {
		return client;
	}

	/** params 拼成 URL 查询串 */
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.send("GET", url, params, handler);
	}

	/** params 作为 application/x-www-form-urlencoded 请求体 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.send("POST", url, params, handler);
	}

	/**
	 * 共享客户端: 公共请求头加一个线程池。请求头在发出请求时取快照, 所以先 addHeader 再发请求,
	 * 回调里 removeHeader 只影响之后的请求。
	 */
	public static class Client {
		private final Map<String, String> headers = new LinkedHashMap<String, String>();
		private final ExecutorService executor = Executors.newCachedThreadPool();
		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		/**
		 * The count goes up before a request is queued and down after its callback has been posted
		 * to the main looper, which can be slightly before the callback runs.
		 */
		private final AtomicInteger underWay = new AtomicInteger();

		/** 已发出、回调还没交给主线程的请求数 */
		public int getUnderWayCount() {
			return underWay.get();
		}

		public synchronized void addHeader(String name, String value) {
			headers.put(name, value);
		}

		public synchronized void removeHeader(String name) {
			headers.remove(name);
		}

		private void send(final String method, final String url, RequestParams params,
				final AsyncHttpResponseHandler handler) {
			final Map<String, String> requestHeaders;
			synchronized (this) {
				// The headers are copied under the same lock used by addHeader and removeHeader,
				// so the worker thread never reads the shared map.
				requestHeaders = new LinkedHashMap<String, String>(headers);
			}
			final String query = params == null ? "" : params.getParamString();
			final String encoding = params == null ? "UTF-8" : params.getContentEncoding();
			underWay.incrementAndGet();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					int status = 0;
					Header[] responseHeaders = null;
					byte[] body = null;
					Throwable error = null;
					try {
						String address = url;
						if (method.equals("GET") && query.length() > 0) {
							// The query is appended with '&' if the URL already has '?', so
							// "a/b?x=1" plus "c=2" gives "a/b?x=1&c=2". A POST sends the same
							// string as its body instead.
							address += (url.contains("?") ? "&" : "?") + query;
						}
						HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
						// 和 loopj 默认一样 10 秒超时, 免得加载框一直不关
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						conn.setRequestMethod(method);
						for (Map.Entry<String, String> e : requestHeaders.entrySet()) {
							conn.setRequestProperty(e.getKey(), e.getValue());
						}
						if (method.equals("POST")) {
							conn.setDoOutput(true);
							// This Content-Type is set after the shared headers, so it replaces
							// any Content-Type added through addHeader.
							conn.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded; charset=" + encoding);
							OutputStream out = conn.getOutputStream();
							out.write(query.getBytes(encoding));
							out.close();
						}
						status = conn.getResponseCode();
						List<Header> list = new ArrayList<Header>();
						for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
							// HttpURLConnection reports the status line under a null key, so it is
							// skipped and only named headers are passed on.
							if (e.getKey() != null) {
								for (String value : e.getValue()) {
									list.add(new BasicHeader(e.getKey(), value));
								}
							}
						}
						responseHeaders = list.toArray(new Header[list.size()]);
						// Responses with status 400 or above are read from the error stream, so
						// onFailure still receives the server's body; either stream may be null,
						// which leaves body null.
						try (InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
							if (in != null) {
								body = readAll(in);
							}
						} finally {
							conn.disconnect();
						}
						if (status >= 400) {
							// When the status is 400 or above this synthetic IOException routes
							// the result to onFailure, with the real status, headers and body.
							error = new IOException("HTTP " + status);
						}
					} catch (IOException e) {
						// A connection or read error leaves status 0 and headers null, plus a null
						// body if it happened before reading.
						error = e;
					}
					final int fStatus = status;
					final Header[] fHeaders = responseHeaders;
					final byte[] fBody = body;
					final Throwable fError = error;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (fError == null) {
								handler.onSuccess(fStatus, fHeaders, fBody);
							} else {
								handler.onFailure(fStatus, fHeaders, fBody, fError);
							}
						}
					});
					underWay.decrementAndGet();
				}
			});
		}

		/**
		 * Reads until end of stream into memory; the caller closes the stream.
		 */
		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		}
	}
}
