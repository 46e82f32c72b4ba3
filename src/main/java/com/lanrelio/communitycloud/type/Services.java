/*
 * Serializable service record whose identity is serviceId alone: equals and hashCode read only
 * that field, so a freshly parsed copy of a service is found by contains in a list holding an
 * older copy. The two nested lists hold ServicesContent and RootMenuitems, which are Serializable
 * themselves, but the lists are declared as the List interface, so serialization also needs the
 * concrete list objects to be serializable.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;
import java.util.List;

/**
 * 服务；以 serviceId 判断相等（关注列表用 contains）。
 */
public class Services implements Serializable {

	/**
	 * Fixed stream version id; a mismatch with stored data raises InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String logoPath;
	private String serviceId;
	private String type;
	private String isGuestVisit;
	private String webUrl;
	private String secondName;
	/**
	 * Primitive int, so an unset count reads as 0.
	 */
	private int focusNum;
	private String reMark;
	/**
	 * Stored and returned by reference and null until set, so callers must check for null before
	 * iterating.
	 */
	private List<ServicesContent> servicesContent;
	/**
	 * fitstName keeps that spelling in its field and accessors.
	 */
	private String fitstName;
	private String lastName;
	private List<RootMenuitems> rootMenuitems;
	private String developerType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsGuestVisit() {
		return isGuestVisit;
	}

	public void setIsGuestVisit(String isGuestVisit) {
		this.isGuestVisit = isGuestVisit;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public int getFocusNum() {
		return focusNum;
	}

	public void setFocusNum(int focusNum) {
		this.focusNum = focusNum;
	}

	public String getReMark() {
		return reMark;
	}

	public void setReMark(String reMark) {
		this.reMark = reMark;
	}

	public List<ServicesContent> getServicesContent() {
		return servicesContent;
	}

	public void setServicesContent(List<ServicesContent> servicesContent) {
		this.servicesContent = servicesContent;
	}

	public String getFitstName() {
		return fitstName;
	}

	public void setFitstName(String fitstName) {
		this.fitstName = fitstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public List<RootMenuitems> getRootMenuitems() {
		return rootMenuitems;
	}

	public void setRootMenuitems(List<RootMenuitems> rootMenuitems) {
		this.rootMenuitems = rootMenuitems;
	}

	public void setDeveloperType(String developerType) {
		this.developerType = developerType;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false.
		if (!(o instanceof Services)) {
			return false;
		}
		String other = ((Services) o).serviceId;
		// Null-safe: ids "7" and "7" are equal whatever the names, null and null are equal, "7"
		// and null are not.
		return serviceId == null ? other == null : serviceId.equals(other);
	}

	@Override
	public int hashCode() {
		// Agrees with equals, with a null id hashing to 0; changing serviceId while the object is
		// in a HashSet or is a HashMap key breaks lookups of it.
		return serviceId == null ? 0 : serviceId.hashCode();
	}
}
