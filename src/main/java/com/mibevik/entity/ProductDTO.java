package com.mibevik.entity;

import java.io.Serializable;

/**
 * One product (serial number) registered to the user.
 */
public class ProductDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Serial number kept as text, so leading zeros survive.
	 */
	private String serialNo;

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
}
