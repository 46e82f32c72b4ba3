package com.lanrelio.communitycloud.http;

import org.apache.http.Header;

/**
 * HttpUtil 的回调, 在主线程执行。HTTP 状态码 >= 400 或网络异常时走 onFailure,
 * 此时 statusCode 可能为 0、responseBody 可能为 null。
 */
public abstract class AsyncHttpResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
