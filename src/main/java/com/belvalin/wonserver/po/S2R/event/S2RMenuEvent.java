package com.belvalin.wonserver.po.S2R.event;

/**
 * 菜单事件类型
 *
 */
public class S2RMenuEvent {
	// 点击事件
	public static final String EVENT_CLICK = "click";
	// 跳转链接
	public static final String EVENT_VIEW = "view";
}
