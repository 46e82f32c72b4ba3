/*
 * Serializable record of one administrative area; only name and code can be read back through this
 * class, while parentCode, type and remark are set-only.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;

/**
 * 行政区域（省/市/区/街道），来自本地数据库或服务器。
 */
public class Area implements Serializable {

	/**
	 * Fixed stream version id; changing it makes earlier serialized areas unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String code;
	private String parentCode;
	/**
	 * Primitive int, so an area whose type was never set reads as 0.
	 */
	private int type;
	private String remark;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
