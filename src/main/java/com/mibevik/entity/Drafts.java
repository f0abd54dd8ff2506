package com.mibevik.entity;

import java.io.Serializable;

/**
 * A locally saved "follow product" form waiting to be uploaded (table drafts).
 */
public class Drafts implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id is the local table row id and defaults to 0 before the row is stored.
	 */
	private int id;
	private String serialNo;
	private String password;
	private String name;
	private String phoneNum;
	/**
	 * serviceCycle stays as text.
	 */
	private String serviceCycle;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getServiceCycle() {
		return serviceCycle;
	}

	public void setServiceCycle(String serviceCycle) {
		this.serviceCycle = serviceCycle;
	}
}
