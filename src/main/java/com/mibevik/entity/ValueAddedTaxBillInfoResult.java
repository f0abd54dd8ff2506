package com.mibevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of BillService.getValueAddedTaxBillInfoList.
 */
public class ValueAddedTaxBillInfoResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	/**
	 * Null until set, so callers must check it before iterating the invoices.
	 */
	private List<ValueAddedTaxBillInfoDTO> valueAddedTaxBillInfoDTO;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<ValueAddedTaxBillInfoDTO> getValueAddedTaxBillInfoDTO() {
		return valueAddedTaxBillInfoDTO;
	}

	public void setValueAddedTaxBillInfoDTO(List<ValueAddedTaxBillInfoDTO> valueAddedTaxBillInfoDTO) {
		this.valueAddedTaxBillInfoDTO = valueAddedTaxBillInfoDTO;
	}
}
