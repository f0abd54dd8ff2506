package com.mibevik.mine;

import java.io.Serializable;

/**
 * 一个省: code (pcode) and display name.
 */
public class ProvinceInfo implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable as long as fields are only added.
	 */
	private static final long serialVersionUID = 1L;
	private String pcode;
	private String display;

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}
}
