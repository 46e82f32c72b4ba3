/*
 * Adds a style string to S2CBaseInfo: "0" for conversation display, "1" for a web page.
 */
package com.belvalin.wonserver.po.S2C.client;

/**
 * 服务的展示方式：0 会话，1 网页
 *
 */
public class S2CServiceStyleInfo extends S2CBaseInfo {

	private String style;

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
