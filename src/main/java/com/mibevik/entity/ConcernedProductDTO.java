package com.mibevik.entity;

import java.io.Serializable;

/**
 * One followed product (serial number) of the user, with the customer name shown beside it.
 */
public class ConcernedProductDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both fields are text and may be null.
	 */
	private String serialNo;
	/**
	 * customerName is shown beside serialNo.
	 */
	private String customerName;

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
}
