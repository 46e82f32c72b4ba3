/*
 * Holds one community activity as plain mutable state, with a getter and setter per field and no
 * checks or logic between them. Because the class is Serializable, the whole object is written out
 * at once, so every value stored in it at that moment, including the map in attr, must itself be
 * serializable. Arrays and the map are stored and handed back by reference, so a caller that edits
 * them after set or get changes this object too.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;
import java.util.Map;

/**
 * 社区活动，通过 Intent 传递。
 */
public class Activitys implements Serializable {

	/**
	 * Fixed stream version id: a stored instance written under a different value fails to read
	 * back with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private long publishTime;
	private String origin;
	private String title;
	private String description;
	private String titleImg;
	private int id;
	private String[] picPaths;
	/**
	 * Declared as the Map interface; serializing succeeds only if the concrete map set here is
	 * serializable, otherwise writeObject throws NotSerializableException.
	 */
	private Map<String,String> attr;
	private boolean apply;
	/**
	 * Held as text while actualAppliedNumber is an int, so comparing the two needs a parse, and
	 * Integer.parseInt throws NumberFormatException on null or on text such as "20人".
	 */
	private String maxApplyCount;
	private int actualAppliedNumber;
	private long applyEndTime;
	private long applyStartDate;
	private String author;
	private String contentImg;
	private String content;
	private boolean collection;
	private String communityId;
	private String[] tags;

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the stored array itself, not a copy; null until setPicPaths has been called.
	 */
	public String[] getPicPaths() {
		return picPaths;
	}

	public void setPicPaths(String[] picPaths) {
		this.picPaths = picPaths;
	}

	public Map<String,String> getAttr() {
		return attr;
	}

	public void setAttr(Map<String,String> attr) {
		this.attr = attr;
	}

	public boolean isApply() {
		return apply;
	}

	public void setApply(boolean apply) {
		this.apply = apply;
	}

	public String getMaxApplyCount() {
		return maxApplyCount;
	}

	public void setMaxApplyCount(String maxApplyCount) {
		this.maxApplyCount = maxApplyCount;
	}

	public int getActualAppliedNumber() {
		return actualAppliedNumber;
	}

	public void setActualAppliedNumber(int actualAppliedNumber) {
		this.actualAppliedNumber = actualAppliedNumber;
	}

	public long getApplyEndTime() {
		return applyEndTime;
	}

	public void setApplyEndTime(long applyEndTime) {
		this.applyEndTime = applyEndTime;
	}

	public long getApplyStartDate() {
		return applyStartDate;
	}

	public void setApplyStartDate(long applyStartDate) {
		this.applyStartDate = applyStartDate;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContentImg() {
		return contentImg;
	}

	public void setContentImg(String contentImg) {
		this.contentImg = contentImg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	/**
	 * communityId and tags have setters but this class offers no getter for them.
	 */
	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}
}
