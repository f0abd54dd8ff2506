package com.mibevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of BillService.getNormalBillInfoList.
 */
public class NormalBillInfoResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	/**
	 * Stays null when never set, so check it before iterating.
	 */
	private List<NormalBillInfoDTO> normalBillInfoDTO;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<NormalBillInfoDTO> getNormalBillInfoDTO() {
		return normalBillInfoDTO;
	}

	public void setNormalBillInfoDTO(List<NormalBillInfoDTO> normalBillInfoDTO) {
		this.normalBillInfoDTO = normalBillInfoDTO;
	}
}
