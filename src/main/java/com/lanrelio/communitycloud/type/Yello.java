/*
 * Yellow-page entry placed on the map. Coordinates are stored twice: as two doubles and as a
 * LatLng. name, address and phone are public fields, and the other fields are reached through
 * setters.
 */
package com.lanrelio.communitycloud.type;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 黄页（地图上的服务点）；name、address、phone 为公开字段。
 */
public class Yello implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set independently of latLng; setLatitude and setLongtitude do not rebuild it.
	 */
	private double latitude;
	private double longtitude;
	/**
	 * Separate from the two doubles; setting it leaves latitude and longtitude unchanged, so a
	 * caller keeping them consistent must set both.
	 */
	private LatLng latLng;
	/**
	 * Read and written directly, with no accessors, so any code may change them at any time.
	 */
	public String name;
	public String address;
	public String phone;
	private String category;
	private String communityId;
	private String createTime;
	private String logoPath;
	private String sortNo;
	/**
	 * Primitive long, so it reads 0 until setYellowpageId is called.
	 */
	private long yellowpageId;
	private String source;
	private String description;
	private String snapshotUrl;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}

	public void setYellowpageId(long yellowpageId) {
		this.yellowpageId = yellowpageId;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSnapshotUrl(String snapshotUrl) {
		this.snapshotUrl = snapshotUrl;
	}
}
