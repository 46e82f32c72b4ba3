/*
 * Serializable category record whose only constructor takes categoryId. channelName and channelId
 * have getters but no setters, so they get values only through reflection.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;

/**
 * 服务分类。
 */
public class ServiceClassfy implements Serializable {

	/**
	 * Fixed stream version id for stored categories.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String channelName;
	private String channelId;
	private String categoryId;
	private String logoPath;
	/**
	 * sortNo and serviceNum are set-only primitive ints, reading as 0 when never set.
	 */
	private int sortNo;
	private int serviceNum;

	/**
	 * The only constructor, so every instance starts with a categoryId and no other code here
	 * changes it; no no-argument constructor exists.
	 */
	public ServiceClassfy(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public void setServiceNum(int serviceNum) {
		this.serviceNum = serviceNum;
	}
}
