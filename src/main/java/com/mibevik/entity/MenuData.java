package com.mibevik.entity;

import java.io.Serializable;

/**
 * One menu row sent by the diagnosis engine.
 */
public class MenuData implements Serializable {
	/**
	 * Fixed so stored serialized copies still load after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String menuContent;

	public String getMenuContent() {
		return menuContent;
	}

	public void setMenuContent(String menuContent) {
		this.menuContent = menuContent;
	}
}
