package com.mibevik.mine;

import java.io.Serializable;

/**
 * One city of the city list: its code and display name.
 */
public class AreaDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ccode;
	private String display;

	public AreaDto(String ccode, String display) {
		this.ccode = ccode;
		this.display = display;
	}

	public String getCcode() {
		return ccode;
	}

	public String getDisplay() {
		return display;
	}

	/**
	 * Returns the display name, so an ArrayAdapter of AreaDto shows the city name in its rows.
	 */
	@Override
	public String toString() {
		return display;
	}
}
