/*
 * Recursive menu button. Each node carries a name, type, key and URL and may hold child buttons of
 * the same class in sub_button, so this one type builds a menu tree of any depth.
 */
package com.belvalin.wonserver.po.S2C.client;

import java.util.List;

/**
 * 菜单按钮，有sub_button时点击展开子菜单，否则按type（click、view）响应
 *
 */
public class S2CMenuSubButton {

	private String name;
	private String type;
	private String key;
	private String url;
	private List<S2CMenuSubButton> sub_button;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<S2CMenuSubButton> getSub_button() {
		return sub_button;
	}

	public void setSub_button(List<S2CMenuSubButton> sub_button) {
		this.sub_button = sub_button;
	}
}
