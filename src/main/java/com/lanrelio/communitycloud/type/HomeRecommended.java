/*
 * Holds one recommended item for the home page, with getters and setters for the first seven
 * fields and setters only for the rest. It is not Serializable.
 */
package com.lanrelio.communitycloud.type;

/**
 * 首页推荐。
 */
public class HomeRecommended {

	private String externalUrl;
	/**
	 * Primitive int, so an item whose id was never set reads as 0.
	 */
	private int id;
	private String name;
	private String serviceId;
	private String titlePicture;
	private String txt;
	private String type;
	private String communityId;
	/**
	 * createTime, endTime, startTime and updateTime are primitive longs, so an unset one reads as
	 * 0; the class does not check that startTime is before endTime.
	 */
	private long createTime;
	/**
	 * Held as a String rather than a boolean, so any text can be stored and the class compares it
	 * with nothing.
	 */
	private String enabled;
	private long endTime;
	private String location;
	private String pmId;
	private long startTime;
	private long updateTime;

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getTitlePicture() {
		return titlePicture;
	}

	public void setTitlePicture(String titlePicture) {
		this.titlePicture = titlePicture;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPmId(String pmId) {
		this.pmId = pmId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
