package com.mibevik.entity;

import java.io.Serializable;

/**
 * One item of an order: program, version, price, currency (4 RMB, 11 USD, 13 HKD, 14 EUR) and buy type (0 buy, 1 renew).
 */
public class DiagSoftOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int buyType;
	/**
	 * currencyId takes the listed ids; 0, the default, matches none of them.
	 */
	private int currencyId;
	/**
	 * price is text here, while DiagSoftPrice holds a double.
	 */
	private String price;
	/**
	 * serialNo repeats the order's serial number on every item.
	 */
	private String serialNo;
	private int softId;
	private String softName;
	private String version;
	private String icon;
	private String softPackageId;
	/**
	 * date stays as text.
	 */
	private String date;

	public int getBuyType() {
		return buyType;
	}

	public void setBuyType(int buyType) {
		this.buyType = buyType;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(int currencyId) {
		this.currencyId = currencyId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public int getSoftId() {
		return softId;
	}

	public void setSoftId(int softId) {
		this.softId = softId;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSoftPackageId() {
		return softPackageId;
	}

	public void setSoftPackageId(String softPackageId) {
		this.softPackageId = softPackageId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
