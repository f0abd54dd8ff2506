package com.mibevik.entity;

import java.io.Serializable;

/**
 * One item of an order (ProductService.getUserOrderDetailInfo); icon is filled from the local car icon table.
 */
public class OrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Text id, unlike the int softId of PackageDetailDto; compare as strings.
	 */
	private String diagSoftId;
	private String softName;
	private String version;
	/**
	 * A double, so sums of prices can carry binary rounding errors; round before showing.
	 */
	private double price;
	private String icon;

	public String getDiagSoftId() {
		return diagSoftId;
	}

	public void setDiagSoftId(String diagSoftId) {
		this.diagSoftId = diagSoftId;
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
