/*
 * Adapts the byte-based callbacks to JSONObject callbacks. Both byte overrides are final and parse
 * the body, then call the JSON versions. A success body that is not a JSON object is reported to
 * onFailure with the JSONException and a null errorResponse.
 */
package com.lanrelio.communitycloud.http;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把响应体解析成 JSONObject 的回调。成功但响应体不是 JSON 对象时走 onFailure(JSONException);
 * 失败时能解析的错误响应体作为 errorResponse, 否则为 null。
 */
public abstract class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, JSONObject response);

	public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse);

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		JSONObject response;
		try {
			// A null success body is parsed as an empty string, which throws JSONException and so
			// goes to onFailure.
			response = new JSONObject(new String(responseBody == null ? new byte[0] : responseBody));
		} catch (JSONException e) {
			onFailure(statusCode, headers, e, null);
			return;
		}
		onSuccess(statusCode, headers, response);
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		JSONObject errorResponse = null;
		// On failure, a null body or one that does not parse leaves errorResponse null, and the
		// original error is passed through unchanged.
		if (responseBody != null) {
			try {
				errorResponse = new JSONObject(new String(responseBody));
			} catch (JSONException e) {
				// 错误响应体不是 JSON, 按 null 传
			}
		}
		onFailure(statusCode, headers, error, errorResponse);
	}
}
