/*
 * Read-only tag name that Gson writes straight into the field, since there is no setter.
 */
package com.lanrelio.communitycloud.type;

/**
 * 资讯标签（Gson 解析）。
 */
public class Tag {

	private String name;

	public String getName() {
		return name;
	}
}
