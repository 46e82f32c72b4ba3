/*
 * Serializable shop category record; name, logoPath and categoryId have getters and setters, while
 * isBusiness and sortNo are set-only.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;

/**
 * 商铺分类。
 */
public class ShopCategory implements Serializable {

	/**
	 * Fixed stream version id for stored categories.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String logoPath;
	private String categoryId;
	/**
	 * Held as a String rather than a boolean, so any text is kept as given.
	 */
	private String isBusiness;
	/**
	 * Primitive int, so an unset sort number reads as 0.
	 */
	private int sortNo;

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

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setIsBusiness(String isBusiness) {
		this.isBusiness = isBusiness;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
}
