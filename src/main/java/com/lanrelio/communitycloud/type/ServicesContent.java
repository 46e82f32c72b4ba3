/*
 * Serializable menu-item record with getters and setters for id, name, operateType, action and
 * columnNo; serviceId and sortNo are set-only.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;

/**
 * 服务的菜单项（menuItems）。
 */
public class ServicesContent implements Serializable {

	/**
	 * Fixed stream version id for stored menu items.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String operateType;
	private String action;
	/**
	 * columnNo and sortNo are primitive ints, reading 0 when unset, while RootMenuitems keeps the
	 * same names as Strings.
	 */
	private int columnNo;
	private String serviceId;
	private int sortNo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public int getColumnNo() {
		return columnNo;
	}

	public void setColumnNo(int columnNo) {
		this.columnNo = columnNo;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
}
