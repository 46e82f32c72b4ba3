/*
 * Serializable theme record with getters and setters for its first five fields and setters only
 * for the rest. Dates are primitive longs, and counts and ids are primitive ints, so any field
 * never filled reads as 0.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;

/**
 * 新印象（照片征集）主题。
 */
public class NewImpressionTheme implements Serializable {

	/**
	 * Fixed stream version id; changing it makes stored themes fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private long applyEndDate;
	private int applyCount;
	private String titleImg;
	private String txt;
	private int cmsContentId;
	/**
	 * An int here while several other types hold channelId as a String, so values passed between
	 * them need conversion.
	 */
	private int channelId;
	private String communityId;
	/**
	 * publishDate and releaseDate are set-only; the class offers no getter for either.
	 */
	private long publishDate;
	private long releaseDate;
	/**
	 * Raw int with no meaning or range assigned in this class.
	 */
	private int status;
	private String title;

	public long getApplyEndDate() {
		return applyEndDate;
	}

	public void setApplyEndDate(long applyEndDate) {
		this.applyEndDate = applyEndDate;
	}

	public int getApplyCount() {
		return applyCount;
	}

	public void setApplyCount(int applyCount) {
		this.applyCount = applyCount;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public int getCmsContentId() {
		return cmsContentId;
	}

	public void setCmsContentId(int cmsContentId) {
		this.cmsContentId = cmsContentId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}

	public void setReleaseDate(long releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
