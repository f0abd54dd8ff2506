package com.mibevik.entity;

import java.io.Serializable;

/**
 * Package id to soft id of one program (X431PadDiagSoftService.getDiagSoftIdList).
 */
public class DiagSoftIdDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The package id is text while the soft id is numeric. Both are needed to map one to the
	 * other.
	 */
	private String softPackageId;
	private int softId;

	public String getSoftPackageId() {
		return softPackageId;
	}

	public void setSoftPackageId(String softPackageId) {
		this.softPackageId = softPackageId;
	}

	public int getSoftId() {
		return softId;
	}

	public void setSoftId(int softId) {
		this.softId = softId;
	}
}
