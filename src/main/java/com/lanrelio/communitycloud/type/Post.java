/*
 * Three-field text record for one comment; time is stored as a String, so no date parsing or
 * ordering happens here.
 */
package com.lanrelio.communitycloud.type;

/**
 * 活动评论。
 */
public class Post {

	private String content;
	private String time;
	private String name;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
