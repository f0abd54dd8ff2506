package com.mibevik.entity;

import java.io.Serializable;

/**
 * One active test button; its site is the code sent back to the engine.
 */
public class SptActiveTestButton implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Send this value back rather than the button's position in the list.
	 */
	private int activeButtonSite;
	private String activeButtonContent;

	public int getActiveButtonSite() {
		return activeButtonSite;
	}

	public void setActiveButtonSite(int activeButtonSite) {
		this.activeButtonSite = activeButtonSite;
	}

	public String getActiveButtonContent() {
		return activeButtonContent;
	}

	public void setActiveButtonContent(String activeButtonContent) {
		this.activeButtonContent = activeButtonContent;
	}
}
