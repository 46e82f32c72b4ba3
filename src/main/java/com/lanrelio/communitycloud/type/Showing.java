/*
 * Holds one image URL, which has no setter and is only read through getImageUrl.
 */
package com.lanrelio.communitycloud.type;

/**
 * 图片展示项。
 */
public class Showing {

	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}
}
