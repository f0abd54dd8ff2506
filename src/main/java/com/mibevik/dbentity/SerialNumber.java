package com.mibevik.dbentity;

import java.io.Serializable;
import java.util.List;

/**
 * The vehicle program versions found under one serial number's folder.
 */
public class SerialNumber implements Serializable {
	private static final long serialVersionUID = 1L;
	private String serialNo;
	/**
	 * carList is null until set. SaveDataRunnable calls size() on it directly.
	 */
	private List<CarVersion> carList;

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public List<CarVersion> getCarList() {
		return carList;
	}

	public void setCarList(List<CarVersion> carList) {
		this.carList = carList;
	}
}
