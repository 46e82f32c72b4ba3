/*
 * Holds one service category and the list of its services; only name and infoList can be read
 * back, and the class is not Serializable.
 */
package com.lanrelio.communitycloud.type;

import java.util.ArrayList;

/**
 * 更多服务的分类，infoList 为其下的服务。
 */
public class ServiceCategory {

	private String name;
	/**
	 * Declared as a concrete ArrayList; it is null until set, and the getter returns the stored
	 * list itself, so a caller adding to it changes this category.
	 */
	private ArrayList<ServiceInfo> infoList;
	private String categoryId;
	private String logoPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ServiceInfo> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<ServiceInfo> infoList) {
		this.infoList = infoList;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
}
