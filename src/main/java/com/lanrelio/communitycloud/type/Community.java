/*
 * Serializable community record whose identity is its communityId alone: equals and hashCode both
 * read only that field, so two instances from different sources compare equal whenever their ids
 * match, whatever their names or codes. All other fields are plain getter and setter pairs.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;

/**
 * 社区；也存入本地 community_data 表。以 communityId 判断相等（List.contains 用于反序列化后的副本）。
 */
public class Community implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private String communityId;
	private String countyCode;
	private int isDefault;
	private String districtCode;
	private String county;
	private String district;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCountyCode() {
		return countyCode;
	}

	public void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false; an instance of a subclass
		// can still equal a Community.
		if (!(o instanceof Community)) {
			return false;
		}
		String other = ((Community) o).communityId;
		// Null-safe: ids "12" and "12" with different names are equal, null and null are equal,
		// "12" and null are not.
		return communityId == null ? other == null : communityId.equals(other);
	}

	@Override
	public int hashCode() {
		// Agrees with equals, with a null id hashing to 0; changing communityId while the object
		// sits in a HashSet or as a HashMap key leaves it in the wrong bucket.
		return communityId == null ? 0 : communityId.hashCode();
	}
}
