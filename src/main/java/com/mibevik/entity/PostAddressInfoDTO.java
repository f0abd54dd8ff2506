package com.mibevik.entity;

import java.io.Serializable;

/**
 * One invoice post address (BillService.getPostAddressInfoList).
 */
public class PostAddressInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so an id missing from the reply reads as 0.
	 */
	private int addressId;

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}
}
