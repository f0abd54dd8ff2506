package com.mibevik.entity;

import java.io.Serializable;

/**
 * One stored PayPal pay key with its buyer, serial number, order and check state ("0" unchecked, "1" confirmed).
 */
public class PayKeyAll implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cc;
	private String serialNo;
	private String orderSN;
	private String paykey;
	/**
	 * Text, compared with "0" and "1", not a boolean; other values match neither.
	 */
	private String status;

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getOrderSN() {
		return orderSN;
	}

	public void setOrderSN(String orderSN) {
		this.orderSN = orderSN;
	}

	public String getPaykey() {
		return paykey;
	}

	public void setPaykey(String paykey) {
		this.paykey = paykey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
