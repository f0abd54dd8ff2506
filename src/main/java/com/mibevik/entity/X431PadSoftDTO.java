package com.mibevik.entity;

import java.io.Serializable;

/**
 * One program version for a serial number (X431PadDiagSoftService): ids and version as text, price and currency,
 * purchased (1 bought), and the renewal state (common: public program, expire: licence expired, needRenew: must be renewed).
 */
public class X431PadSoftDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Ids and versions are text: "10" sorts before "9", so parse them before comparing them as
	 * numbers.
	 */
	private String softId;
	private String softName;
	private String softPackageID;
	private String versionNo;
	private String versionDetailId;
	private String lanId;
	private String diagVehicleType;
	private String fileSize;
	private String softApplicableArea;
	private String softUpdateTime;
	/**
	 * An int flag: 1 means bought, so every other value, 0 included, reads as not bought.
	 */
	private int purchased;
	private double price;
	/**
	 * Boxed, so it is null when never set, unlike price, which then reads 0.
	 */
	private Integer currencyId;
	/**
	 * Version text like versionNo; compare them only after parsing, as with the ids.
	 */
	private String maxOldVersion;
	private String storeNewVersion;
	/**
	 * All three flags default to false, so an object left unset reads as not public, not expired
	 * and not needing renewal.
	 */
	private boolean common;
	private boolean expire;
	private boolean needRenew;

	public String getSoftId() {
		return softId;
	}

	public void setSoftId(String softId) {
		this.softId = softId;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getSoftPackageID() {
		return softPackageID;
	}

	public void setSoftPackageID(String softPackageID) {
		this.softPackageID = softPackageID;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getVersionDetailId() {
		return versionDetailId;
	}

	public void setVersionDetailId(String versionDetailId) {
		this.versionDetailId = versionDetailId;
	}

	public String getLanId() {
		return lanId;
	}

	public void setLanId(String lanId) {
		this.lanId = lanId;
	}

	public String getDiagVehicleType() {
		return diagVehicleType;
	}

	public void setDiagVehicleType(String diagVehicleType) {
		this.diagVehicleType = diagVehicleType;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getSoftApplicableArea() {
		return softApplicableArea;
	}

	public void setSoftApplicableArea(String softApplicableArea) {
		this.softApplicableArea = softApplicableArea;
	}

	public String getSoftUpdateTime() {
		return softUpdateTime;
	}

	public void setSoftUpdateTime(String softUpdateTime) {
		this.softUpdateTime = softUpdateTime;
	}

	public int getPurchased() {
		return purchased;
	}

	public void setPurchased(int purchased) {
		this.purchased = purchased;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Integer getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(Integer currencyId) {
		this.currencyId = currencyId;
	}

	public String getMaxOldVersion() {
		return maxOldVersion;
	}

	public void setMaxOldVersion(String maxOldVersion) {
		this.maxOldVersion = maxOldVersion;
	}

	public String getStoreNewVersion() {
		return storeNewVersion;
	}

	public void setStoreNewVersion(String storeNewVersion) {
		this.storeNewVersion = storeNewVersion;
	}

	public boolean isCommon() {
		return common;
	}

	public void setCommon(boolean common) {
		this.common = common;
	}

	public boolean isExpire() {
		return expire;
	}

	public void setExpire(boolean expire) {
		this.expire = expire;
	}

	public boolean isNeedRenew() {
		return needRenew;
	}

	public void setNeedRenew(boolean needRenew) {
		this.needRenew = needRenew;
	}
}
