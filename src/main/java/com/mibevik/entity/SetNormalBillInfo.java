package com.mibevik.entity;

import java.io.Serializable;

/**
 * Reply of the BillService set* calls.
 */
public class SetNormalBillInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 when never set.
	 */
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
