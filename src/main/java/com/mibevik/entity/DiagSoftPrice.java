package com.mibevik.entity;

import java.io.Serializable;

/**
 * Price of a program in one currency (4 RMB, 11 USD, 13 HKD, 14 EUR).
 */
public class DiagSoftPrice implements Serializable {
	private static final long serialVersionUID = 1L;
	private int currencyId;
	/**
	 * A binary double: 0.1 + 0.2 gives 0.30000000000000004, so format the value before showing or
	 * comparing it.
	 */
	private double price;

	public int getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(int currencyId) {
		this.currencyId = currencyId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
