/*
 * Serializable service record with identity, display fields, entry URL, owning app and security
 * ids, an input-visibility flag, creation time, registration token and a dId. Not every field has
 * both accessors: id, createTime, token and dId can be set but not read, and sId and description
 * can be read but not set.
 */
package com.belvalin.wonserver.po.DB;

import java.io.Serializable;

/**
 * 服务信息
 *
 */
public class DBServiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	// 服务id
	private String sId;
	// 服务名
	private String sname;
	// 服务图标url
	private String simg;
	// 服务的url入口地址
	private String surl;
	private String appId;
	private String securityId;
	// 服务描述
	private String description;
	// "1"时隐藏文字输入
	private String showInput;
	private String createTime;
	// 注册服务时remote提供的token
	private String token;
	private String dId;

	public void setId(int id) {
		this.id = id;
	}

	public String getsId() {
		return sId;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getSimg() {
		return simg;
	}

	public void setSimg(String simg) {
		this.simg = simg;
	}

	public String getSurl() {
		return surl;
	}

	public void setSurl(String surl) {
		this.surl = surl;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSecurityId() {
		return securityId;
	}

	public void setSecurityId(String securityId) {
		this.securityId = securityId;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the raw flag string. Per the field note, the text "1" means the text input is
	 * hidden, so callers compare against that string rather than a number.
	 */
	public String getShowInput() {
		return showInput;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setdId(String dId) {
		this.dId = dId;
	}
}
