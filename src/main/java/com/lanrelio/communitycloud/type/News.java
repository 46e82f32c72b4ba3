/*
 * Serializable content record that also extends IType, so one object carries the server result
 * fields next to the content fields, each with a getter and setter. Because IType itself is not
 * Serializable, Java serialization writes only the fields declared in News; after reading back,
 * success, message and data are whatever IType's no-argument constructor leaves, false and null,
 * not the values sent. Arrays and the attr map are kept and returned by reference.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;
import java.util.Map;

/**
 * 资讯/内容详情，通过 Intent 传递。
 */
public class News extends IType implements Serializable {

	/**
	 * Fixed stream version id; a mismatch with stored data raises InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String description;
	/**
	 * Primitive int here, while other types keep channelId as a String.
	 */
	private int channelId;
	private String titleImg;
	private String[] tags;
	private String title;
	private String origin;
	/**
	 * Primitive long, so an unset release date reads as 0.
	 */
	private long releaseDate;
	private String contentImg;
	/**
	 * Declared as the Map interface; writing the object fails with NotSerializableException if the
	 * concrete map set here is not serializable.
	 */
	private Map<String,String> attr;
	private String pingtai;
	private String[] picPaths;
	private String txt;
	private String communityId;
	private String author;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public long getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(long releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getContentImg() {
		return contentImg;
	}

	public void setContentImg(String contentImg) {
		this.contentImg = contentImg;
	}

	public Map<String,String> getAttr() {
		return attr;
	}

	public void setAttr(Map<String,String> attr) {
		this.attr = attr;
	}

	public String getPingtai() {
		return pingtai;
	}

	public void setPingtai(String pingtai) {
		this.pingtai = pingtai;
	}

	/**
	 * Returns the stored array itself, so a caller that edits it edits this object; null when
	 * never set.
	 */
	public String[] getPicPaths() {
		return picPaths;
	}

	public void setPicPaths(String[] picPaths) {
		this.picPaths = picPaths;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
