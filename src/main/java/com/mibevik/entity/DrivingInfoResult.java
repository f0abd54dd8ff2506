package com.mibevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of RegisteredProduct.getCurrentDrivingInfo.
 */
public class DrivingInfoResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * code defaults to 0 when absent.
	 */
	private int code;
	/**
	 * dataList stays null until set.
	 */
	private List<RCUDataDTO> dataList;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<RCUDataDTO> getDataList() {
		return dataList;
	}

	public void setDataList(List<RCUDataDTO> dataList) {
		this.dataList = dataList;
	}
}
