/*
 * Wrapper whose nesting mirrors the documented menu reply shape: the outer object holds a Menu,
 * and the Menu's button list holds the top-level S2CMenuSubButton entries.
 */
package com.belvalin.wonserver.po.S2C.client;

import java.util.List;

/**
 * 服务器返回的菜单信息：{"menu":{"button":[...]}}
 *
 */
public class S2CMenu {

	private Menu menu;

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	/**
	 * 一级菜单按钮列表
	 */
	public static class Menu {

		private List<S2CMenuSubButton> button;

		public List<S2CMenuSubButton> getButton() {
			return button;
		}

		public void setButton(List<S2CMenuSubButton> button) {
			this.button = button;
		}
	}
}
