/*
 * Holds one activity showcase entry: a title, images, text, channel and community data, a release
 * time and more. Getters exist only for the title image, title, attr map, content id, description
 * and channel id; the remaining fields are only set through setters. No field is validated or
 * defaulted beyond Java's zero and null.
 */
package com.lanrelio.communitycloud.type;

import java.util.Map;

/**
 * 活动风采列表项。
 */
public class ActivityStyle {

	private String titleImg;
	private String title;
	/**
	 * getAttr and setAttr hand over the same map object, so changes made through the returned map
	 * are seen by this entry.
	 */
	private Map<String,String> attr;
	private int cmsContentId;
	private String description;
	private int channelId;
	private String author;
	private String authorUserId;
	private String channelName;
	private String communityId;
	private String communityName;
	private String contentImg;
	private String isNoti;
	private String isTop;
	private String origin;
	private String originUrl;
	private String recommend;
	/**
	 * Stored as a plain long; this class does no formatting or unit handling.
	 */
	private long releaseDate;
	private String serviceTime;
	private int status;
	private String telephones;
	private String titleaddress;
	private String txt;
	private String address;
	/**
	 * setPicPaths keeps the given array reference, so later changes to that array are seen here.
	 */
	private String[] picPaths;

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Map<String,String> getAttr() {
		return attr;
	}

	public void setAttr(Map<String,String> attr) {
		this.attr = attr;
	}

	public int getCmsContentId() {
		return cmsContentId;
	}

	public void setCmsContentId(int cmsContentId) {
		this.cmsContentId = cmsContentId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	/**
	 * Each setter assigns its argument as given, including null.
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorUserId(String authorUserId) {
		this.authorUserId = authorUserId;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public void setContentImg(String contentImg) {
		this.contentImg = contentImg;
	}

	public void setIsNoti(String isNoti) {
		this.isNoti = isNoti;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public void setReleaseDate(long releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTelephones(String telephones) {
		this.telephones = telephones;
	}

	public void setTitleaddress(String titleaddress) {
		this.titleaddress = titleaddress;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPicPaths(String[] picPaths) {
		this.picPaths = picPaths;
	}
}
