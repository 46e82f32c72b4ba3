/*
 * Serializable menu-item record; id, operateType and action have getters, while name, columnNo and
 * sortNo are set-only.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;

/**
 * 服务的根菜单项（rootMenuitems 的 "1"、"2"、"3"）。
 */
public class RootMenuitems implements Serializable {

	/**
	 * Fixed stream version id for stored menu items.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String operateType;
	private String action;
	private String name;
	/**
	 * columnNo and sortNo are Strings here but ints in ServicesContent, so values moved between
	 * the two need parsing.
	 */
	private String columnNo;
	private String sortNo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setColumnNo(String columnNo) {
		this.columnNo = columnNo;
	}

	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}
}
