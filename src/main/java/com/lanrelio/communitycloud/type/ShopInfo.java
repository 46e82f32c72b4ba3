/*
 * Plain bean for one merchant. ShopListActivity reads only getOctopusSid to decide whether tapping
 * the shop opens a service dialog; the other fields are simply stored.
 */
package com.lanrelio.communitycloud.type;

/**
 * 商铺。
 */
public class ShopInfo {

	private String name;
	private String remark;
	private String gLogoPath;
	private String categoryId;
	private String logoPath;
	private String id;
	private String serviceId;
	private String tel;
	private String webUrl;
	private String url;
	/**
	 * In ShopListActivity.openShop, an empty value or the literal text "null" counts as absent and
	 * shows a toast instead; any other value is passed as the sid to OctopusSDK.
	 */
	private String octopusSid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getgLogoPath() {
		return gLogoPath;
	}

	public void setgLogoPath(String gLogoPath) {
		this.gLogoPath = gLogoPath;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOctopusSid() {
		return octopusSid;
	}

	public void setOctopusSid(String octopusSid) {
		this.octopusSid = octopusSid;
	}
}
