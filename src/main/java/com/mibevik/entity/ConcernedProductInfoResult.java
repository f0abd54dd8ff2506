package com.mibevik.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Reply of RegisteredProduct.getConcernedProductSNInfo: the customer and vehicle of a followed serial number; downloadFunMap rows hold "key" and "value".
 */
public class ConcernedProductInfoResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * code is an int and defaults to 0 when absent.
	 */
	private int code;
	/**
	 * isConfigured is text, not a boolean, so compare it with equals.
	 */
	private String isConfigured;
	private String customerName;
	private String customerMobile;
	private String carBrandName;
	/**
	 * The mileages and concernBeginTime stay as the text the server sent; nothing here parses them
	 * as numbers or dates.
	 */
	private String currentMileage;
	private String concernBeginTime;
	private String nextMaintanceMileage;
	/**
	 * Each map in the list is expected to hold the entries "key" and "value". The list is null
	 * until set.
	 */
	private List<Map<String, String>> downloadFunMap;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getIsConfigured() {
		return isConfigured;
	}

	public void setIsConfigured(String isConfigured) {
		this.isConfigured = isConfigured;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public String getCarBrandName() {
		return carBrandName;
	}

	public void setCarBrandName(String carBrandName) {
		this.carBrandName = carBrandName;
	}

	public String getCurrentMileage() {
		return currentMileage;
	}

	public void setCurrentMileage(String currentMileage) {
		this.currentMileage = currentMileage;
	}

	public String getConcernBeginTime() {
		return concernBeginTime;
	}

	public void setConcernBeginTime(String concernBeginTime) {
		this.concernBeginTime = concernBeginTime;
	}

	public String getNextMaintanceMileage() {
		return nextMaintanceMileage;
	}

	public void setNextMaintanceMileage(String nextMaintanceMileage) {
		this.nextMaintanceMileage = nextMaintanceMileage;
	}

	public List<Map<String, String>> getDownloadFunMap() {
		return downloadFunMap;
	}

	public void setDownloadFunMap(List<Map<String, String>> downloadFunMap) {
		this.downloadFunMap = downloadFunMap;
	}
}
