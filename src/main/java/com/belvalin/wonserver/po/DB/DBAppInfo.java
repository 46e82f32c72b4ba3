/*
 * Serializable, read-only view of an application record with id, name, icon URL, size, description
 * and version. There are getters but no setters, so the class offers no way to fill these fields
 * except deserialization.
 */
package com.belvalin.wonserver.po.DB;

import java.io.Serializable;

/**
 * 应用信息
 *
 */
public class DBAppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 应用id
	private String aId;
	private String appName;
	// 应用图标url
	private String appImg;
	private String appSize;
	// 应用描述
	private String des;
	private String version;

	public String getaId() {
		return aId;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppImg() {
		return appImg;
	}

	public String getAppSize() {
		return appSize;
	}

	public String getDes() {
		return des;
	}

	public String getVersion() {
		return version;
	}
}
