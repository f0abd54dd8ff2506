package com.mibevik.mine;

import java.io.Serializable;

/**
 * 一个市: code (ccode) and display name.
 */
public class CityInfo implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable as long as fields are only added.
	 */
	private static final long serialVersionUID = 1L;
	private String ccode;
	private String display;

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}
}
