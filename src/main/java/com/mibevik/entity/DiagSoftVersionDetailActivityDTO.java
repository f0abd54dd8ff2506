package com.mibevik.entity;

import java.io.Serializable;

/**
 * One program offered by a campaign, with its prices (DiagSoftService.getActivitySoft).
 */
public class DiagSoftVersionDetailActivityDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int softId;
	private String softName;
	private int maxVersionId;
	private String maxVersionNo;
	private int maxVersionDetailId;
	/**
	 * This is a separate id from maxVersionDetailId. The two must not be swapped.
	 */
	private int englishMaxVersionDetailId;
	/**
	 * The discount and both prices are text, so they are not parsed here.
	 */
	private String discount;
	private String oldPrice;
	/**
	 * curId is text here, while other classes use an int currencyId.
	 */
	private String curId;
	private String discountPrice;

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

	public int getMaxVersionId() {
		return maxVersionId;
	}

	public void setMaxVersionId(int maxVersionId) {
		this.maxVersionId = maxVersionId;
	}

	public String getMaxVersionNo() {
		return maxVersionNo;
	}

	public void setMaxVersionNo(String maxVersionNo) {
		this.maxVersionNo = maxVersionNo;
	}

	public int getMaxVersionDetailId() {
		return maxVersionDetailId;
	}

	public void setMaxVersionDetailId(int maxVersionDetailId) {
		this.maxVersionDetailId = maxVersionDetailId;
	}

	public int getEnglishMaxVersionDetailId() {
		return englishMaxVersionDetailId;
	}

	public void setEnglishMaxVersionDetailId(int englishMaxVersionDetailId) {
		this.englishMaxVersionDetailId = englishMaxVersionDetailId;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getCurId() {
		return curId;
	}

	public void setCurId(String curId) {
		this.curId = curId;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
}
