package com.mibevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One software package: packageFlag 0 fixed (buy all), 1 free choice of amount programs.
 */
public class SoftPackageDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String softPackageId;
	/**
	 * An int, so values other than 0 and 1 fall under neither rule above.
	 */
	private int packageFlag;
	/**
	 * Example: packageFlag 1 with amount 3 and five programs lets the buyer pick three of the
	 * five.
	 */
	private int amount;
	/**
	 * Held as a double; compare it with a tolerance, not ==.
	 */
	private double totalPrice;
	private List<PackageDetailDto> packageDetailList;

	public String getSoftPackageId() {
		return softPackageId;
	}

	public void setSoftPackageId(String softPackageId) {
		this.softPackageId = softPackageId;
	}

	public int getPackageFlag() {
		return packageFlag;
	}

	public void setPackageFlag(int packageFlag) {
		this.packageFlag = packageFlag;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public List<PackageDetailDto> getPackageDetailList() {
		return packageDetailList;
	}

	public void setPackageDetailList(List<PackageDetailDto> packageDetailList) {
		this.packageDetailList = packageDetailList;
	}
}
