/*
 * Serializable charity record with per-field getters and setters; logoPath and publishTime are
 * set-only here.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;

/**
 * 社区公益。
 */
public class Charity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	/**
	 * recruit and apply are independent ints; the class keeps no relation between them and does
	 * not check their range.
	 */
	private int recruit;
	private int apply;
	private boolean passed;
	private String content;
	private int id;
	private String logoPath;
	/**
	 * Held as text, unlike the long timestamps used by other types here, so no numeric date
	 * handling applies to it.
	 */
	private String publishTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRecruit() {
		return recruit;
	}

	public void setRecruit(int recruit) {
		this.recruit = recruit;
	}

	public int getApply() {
		return apply;
	}

	public void setApply(int apply) {
		this.apply = apply;
	}

	public boolean isPassed() {
		return passed;
	}

	public void setPassed(boolean passed) {
		this.passed = passed;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
}
