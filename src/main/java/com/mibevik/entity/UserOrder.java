package com.mibevik.entity;

import java.io.Serializable;

/**
 * One order of the user: status 0 unpaid, 1 paid; currency 4 RMB, 11 USD, 13 HKD, 14 EUR; orderTime "yyyy-MM-dd HH:mm:ss".
 */
public class UserOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private int orderId;
	private String orderSN;
	private String orderName;
	private String serialNo;
	/**
	 * Text in the format of the class comment; its fields have fixed width, so string order
	 * matches time order.
	 */
	private String orderTime;
	/**
	 * A double, so sums of prices can carry binary rounding error; the amount's currency is given
	 * by currencyId.
	 */
	private double totalPrice;
	private int currencyId;
	/**
	 * Only 0 and 1 are named in the class comment; any other value has no meaning defined here.
	 */
	private int status;
	private String googlePlayId;
	/**
	 * A selection flag kept on the entity; it is serialized with the order fields.
	 */
	private boolean selected;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderSN() {
		return orderSN;
	}

	public void setOrderSN(String orderSN) {
		this.orderSN = orderSN;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(int currencyId) {
		this.currencyId = currencyId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getGooglePlayId() {
		return googlePlayId;
	}

	public void setGooglePlayId(String googlePlayId) {
		this.googlePlayId = googlePlayId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
