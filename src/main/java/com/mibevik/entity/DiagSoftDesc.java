package com.mibevik.entity;

import java.io.Serializable;

/**
 * One program an activation may include (ProductService.checkProductSysConf).
 */
public class DiagSoftDesc implements Serializable {
	private static final long serialVersionUID = 1L;
	private int softId;
	/**
	 * maxVersionNo is version text.
	 */
	private String softName;
	private String maxVersionNo;
	/**
	 * maxVersionDetailId is the numeric id of that version and defaults to 0 when it is absent.
	 */
	private int maxVersionDetailId;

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
}
