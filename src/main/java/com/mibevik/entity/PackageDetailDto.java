package com.mibevik.entity;

import java.io.Serializable;

/**
 * One program of a software package; clickFlag marks a program that is preselected in a fixed package.
 */
public class PackageDetailDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String diagSoftId;
	/**
	 * Two ids: diagSoftId is text, softId a primitive int that reads 0 when unset.
	 */
	private int softId;
	private String softName;
	private String version;
	/**
	 * A double; round sums of prices before showing them.
	 */
	private double price;
	private int currencyId;
	/**
	 * Defaults to false, so a row never set reads as not preselected.
	 */
	private boolean clickFlag;

	public String getDiagSoftId() {
		return diagSoftId;
	}

	public void setDiagSoftId(String diagSoftId) {
		this.diagSoftId = diagSoftId;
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(int currencyId) {
		this.currencyId = currencyId;
	}

	public boolean isClickFlag() {
		return clickFlag;
	}

	public void setClickFlag(boolean clickFlag) {
		this.clickFlag = clickFlag;
	}
}
