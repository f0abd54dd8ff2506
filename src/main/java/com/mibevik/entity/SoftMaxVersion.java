package com.mibevik.entity;

import java.io.Serializable;

/**
 * Newest firmware version and its description (UpdateSoftware.getBinFileMaxVersion*).
 */
public class SoftMaxVersion implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Version kept as text; compare it part by part, since as strings "1.10" sorts before "1.9".
	 */
	private String versionNo;
	private String softDescription;

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getSoftDescription() {
		return softDescription;
	}

	public void setSoftDescription(String softDescription) {
		this.softDescription = softDescription;
	}
}
