package com.mibevik.entity;

import java.io.Serializable;

/**
 * One VAT invoice of the user.
 */
public class ValueAddedTaxBillInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An int, so 0 means the id was never set.
	 */
	private int billId;

	public int getBillId() {
		return billId;
	}

	public void setBillId(int billId) {
		this.billId = billId;
	}
}
