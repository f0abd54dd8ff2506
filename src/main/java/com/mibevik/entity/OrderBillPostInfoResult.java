package com.mibevik.entity;

import java.io.Serializable;

/**
 * Reply of BillService.getOrderBillPostInfo: 0 an invoice exists, 792 none yet.
 */
public class OrderBillPostInfoResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0, which reads as an existing invoice, when never set.
	 */
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
