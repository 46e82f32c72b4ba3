/*
 * Read-only record with getters only; its fields are filled by reflection, and telphone keeps that
 * spelling as its key.
 */
package com.lanrelio.communitycloud.type;

/**
 * 物业信息（Gson 解析，字段名即 JSON 键）。
 */
public class Property {

	private String name;
	private String telphone;
	private String managerName;
	private String managerMobile;
	private String address;

	public String getName() {
		return name;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getManagerName() {
		return managerName;
	}

	public String getManagerMobile() {
		return managerMobile;
	}

	public String getAddress() {
		return address;
	}
}
