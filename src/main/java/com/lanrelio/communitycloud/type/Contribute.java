/*
 * Serializable record of one submitted contribution, with a getter and setter for each field
 * except status, which is set-only. The picPaths array is stored and returned by reference, so
 * edits through either side reach the same array.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;

/**
 * 新印象投稿。
 */
public class Contribute implements Serializable {

	/**
	 * Fixed stream version id; a changed value breaks reading back earlier stored contributions.
	 */
	private static final long serialVersionUID = 1L;

	private String titleImg;
	/**
	 * Primitive long, so an unset upload date reads as 0 rather than null.
	 */
	private long uploadDate;
	private int praiseNum;
	/**
	 * Primitive ints: an unset praise count or content id reads as 0, which callers cannot tell
	 * apart from a real 0.
	 */
	private int contentId;
	private String txt;
	private String userImg;
	private String username;
	private String[] picPaths;
	private int status;

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public long getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(long uploadDate) {
		this.uploadDate = uploadDate;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String[] getPicPaths() {
		return picPaths;
	}

	public void setPicPaths(String[] picPaths) {
		this.picPaths = picPaths;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
