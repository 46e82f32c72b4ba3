/*
 * Holds one advertisement with only picPaths readable; the other six fields can be set but not
 * read through this class, and the class is not Serializable.
 */
package com.lanrelio.communitycloud.type;

/**
 * 社区启动广告。
 */
public class CommunityAdvertising {

	/**
	 * Returned as the same array instance that was set, so a caller editing it edits this object;
	 * null when never set.
	 */
	private String[] picPaths;
	private String author;
	private String channelId;
	private String communityId;
	private String id;
	private String releaseDate;
	private String title;

	public String[] getPicPaths() {
		return picPaths;
	}

	public void setPicPaths(String[] picPaths) {
		this.picPaths = picPaths;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
