package com.mibevik.dbentity;

import java.io.Serializable;

/**
 * One row of the shopping cart (table shopping_car); id is the row id, the other values are kept as text.
 */
public class ShoppingCar implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after fields change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id is a primitive, so it is 0 when never set.
	 */
	private int id;
	private String cc;
	private String softName;
	private String softId;
	private String version;
	/**
	 * Prices and ids are text, so arithmetic or ordering needs parsing first. totalPrice is stored
	 * as given and not computed from price here.
	 */
	private String price;
	private String totalPrice;
	private String currencyId;
	private String serialNo;
	private String buyType;
	private String icon;
	private String softPackageId;
	private String date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getSoftId() {
		return softId;
	}

	public void setSoftId(String softId) {
		this.softId = softId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getBuyType() {
		return buyType;
	}

	public void setBuyType(String buyType) {
		this.buyType = buyType;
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
