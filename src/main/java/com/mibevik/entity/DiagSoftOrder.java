package com.mibevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An order to create (ProductService.createDiagSoftOrder*): buyer, serial number, currency, total and items.
 */
public class DiagSoftOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * buyType and currencyId are set at order level and again on each item.
	 */
	private int buyType;
	private String cc;
	private int currencyId;
	private String serialNo;
	private List<DiagSoftOrderInfo> softOrderList;
	/**
	 * totalPrice is text, so it keeps the exact decimal form sent; nothing here checks it against
	 * the item prices.
	 */
	private String totalPrice;
	private String packageId;

	public int getBuyType() {
		return buyType;
	}

	public void setBuyType(int buyType) {
		this.buyType = buyType;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(int currencyId) {
		this.currencyId = currencyId;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public List<DiagSoftOrderInfo> getSoftOrderList() {
		return softOrderList;
	}

	public void setSoftOrderList(List<DiagSoftOrderInfo> softOrderList) {
		this.softOrderList = softOrderList;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
}
