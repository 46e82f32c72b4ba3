/*
 * Serializable bean that describes one service type by id, name, description and icon URL. Its
 * getter and setter pairs carry no logic of their own.
 */
package com.belvalin.wonserver.po.DB;

import java.io.Serializable;

/**
 * 服务类型
 *
 */
public class CommonServiceTypeInfo implements Serializable {

	/**
	 * Fixed at 1, so instances serialized before and after a compatible change to the fields still
	 * match on deserialization.
	 */
	private static final long serialVersionUID = 1L;

	// 类型id
	private String tid;
	// 类型名
	private String tname;
	// 类型描述
	private String des;
	// 类型图标url
	private String timg;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getTimg() {
		return timg;
	}

	public void setTimg(String timg) {
		this.timg = timg;
	}
}
