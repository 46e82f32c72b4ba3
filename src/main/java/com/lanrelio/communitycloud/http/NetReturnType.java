package com.lanrelio.communitycloud.http;

/**
 * 接口返回的公共部分, 由 Gson 填充(StringUtil.ifNetSuccess)。
 * success 用 String 接收: Gson 会把 JSON 的 true/false 转成 "true"/"false"。
 */
public class NetReturnType {

	private String success;
	private String message;

	public String getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
