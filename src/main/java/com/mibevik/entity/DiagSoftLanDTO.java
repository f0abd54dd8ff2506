package com.mibevik.entity;

import java.io.Serializable;

/**
 * One language a program version exists in.
 */
public class DiagSoftLanDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * lanCode may be null.
	 */
	private String lanCode;

	public String getLanCode() {
		return lanCode;
	}

	public void setLanCode(String lanCode) {
		this.lanCode = lanCode;
	}
}
