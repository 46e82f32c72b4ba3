/*
 * Base of the result types; data has no setter, so only reflective parsing fills it.
 */
package com.lanrelio.communitycloud.type;

/**
 * 服务器返回的基本结果：success、message，以及 data（Gson 直接解析）。
 */
public class IType {

	public boolean success;
	public String message;
	private String data;

	public String getData() {
		return data;
	}
}
