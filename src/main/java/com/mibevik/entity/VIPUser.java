package com.mibevik.entity;

import java.io.Serializable;

/**
 * One Golo VIP customer; if_pass "1" opens the customer's info; sortKey is the pinyin initial.
 */
public class VIPUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String serNo;
	private String carType;
	/**
	 * A text flag: only the string "1" opens the info, so null and any other value keep it closed.
	 */
	private String if_pass;
	/**
	 * Held as a string and null until set, so sorting by it must handle null.
	 */
	private String sortKey;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSerNo() {
		return serNo;
	}

	public void setSerNo(String serNo) {
		this.serNo = serNo;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getIf_pass() {
		return if_pass;
	}

	public void setIf_pass(String if_pass) {
		this.if_pass = if_pass;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}
