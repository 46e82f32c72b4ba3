/*
 * Read-only address record: no setters or constructor, so its four fields get values only through
 * reflection, and any key left unfilled stays null.
 */
package com.lanrelio.communitycloud.type;

/**
 * 社区地址信息（Gson 解析，字段名即 JSON 键）。
 */
public class CommunityAddressData {

	private String alias;
	private String province;
	private String district;
	private String county;

	public String getAlias() {
		return alias;
	}

	public String getProvince() {
		return province;
	}

	public String getDistrict() {
		return district;
	}

	public String getCounty() {
		return county;
	}
}
