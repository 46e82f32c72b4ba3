/*
 * Holds request parameters in insertion order for HttpUtil. It turns them into a URL-encoded
 * string, which GET uses as the query and POST uses as the form body. Null keys and values are
 * dropped when they are added.
 */
package com.lanrelio.communitycloud.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数, 按加入顺序保存; 值为 null 的参数不发送。
 */
public class RequestParams {

	/**
	 * Putting an existing key replaces its value but keeps its original position, as LinkedHashMap
	 * does.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private String contentEncoding = "UTF-8";

	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	/**
	 * Non-null values are sent as their String.valueOf text; put("n", 5L) sends "5".
	 */
	public void put(String key, Object value) {
		if (value != null) {
			put(key, String.valueOf(value));
		}
	}

	/** 参数编码和 POST 请求体的字符集, 默认 UTF-8 */
	public void setContentEncoding(String encoding) {
		contentEncoding = encoding;
	}

	String getContentEncoding() {
		return contentEncoding;
	}

	/** URL 编码后的 a=1&b=2 */
	String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are encoded with the chosen charset, so {a: "x y", b: "1"} gives
				// "a=x+y&b=1". An unknown charset becomes an IllegalArgumentException when the
				// string is built, not when it is set.
				sb.append(URLEncoder.encode(e.getKey(), contentEncoding)).append('=')
						.append(URLEncoder.encode(e.getValue(), contentEncoding));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}

	/** 未编码的 a=1&b=2, 用于日志 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
