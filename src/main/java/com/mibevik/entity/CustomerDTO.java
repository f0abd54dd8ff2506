package com.mibevik.entity;

import java.io.Serializable;

/**
 * Customer name and mobile sent by RegisteredProduct.updateCustomerInfo.
 */
public class CustomerDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both values are sent as given; nothing here trims them or checks their format.
	 */
	private String customerName;
	private String customerMobile;

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}
}
