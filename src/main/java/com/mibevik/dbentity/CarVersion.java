package com.mibevik.dbentity;

import java.io.Serializable;

/**
 * One vehicle program version found on the storage of a serial number.
 */
public class CarVersion implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private String softPackageId;
	private String versionNo;
	private String lanName;
	private String path;
	/**
	 * areaId is a primitive, so it is 0 when never set, not null.
	 */
	private int areaId;

	public String getSoftPackageId() {
		return softPackageId;
	}

	public void setSoftPackageId(String softPackageId) {
		this.softPackageId = softPackageId;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getLanName() {
		return lanName;
	}

	public void setLanName(String lanName) {
		this.lanName = lanName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
}
