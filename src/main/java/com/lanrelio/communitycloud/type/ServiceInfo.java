/*
 * Holds one service entry; name, gLogoPath, isGuestVisit, serviceId and webUrl have getters and
 * setters, while the other six fields are set-only. It is not Serializable.
 */
package com.lanrelio.communitycloud.type;

/**
 * 更多服务中的一项服务。
 */
public class ServiceInfo {

	private String name;
	/**
	 * Accessors are named getgLogoPath and setgLogoPath, with a lower-case g after get or set, so
	 * code that expects getGLogoPath will not find them.
	 */
	private String gLogoPath;
	/**
	 * Held as a String rather than a boolean, so any text is stored as given and nothing here
	 * compares it.
	 */
	private String isGuestVisit;
	private String serviceId;
	private String webUrl;
	private String categoryId;
	private String id;
	private String logoPath;
	private String remark;
	private String tel;
	/**
	 * url and webUrl are separate fields; only webUrl has a getter.
	 */
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getgLogoPath() {
		return gLogoPath;
	}

	public void setgLogoPath(String gLogoPath) {
		this.gLogoPath = gLogoPath;
	}

	public String getIsGuestVisit() {
		return isGuestVisit;
	}

	public void setIsGuestVisit(String isGuestVisit) {
		this.isGuestVisit = isGuestVisit;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
