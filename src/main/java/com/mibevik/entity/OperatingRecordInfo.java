package com.mibevik.entity;

import java.io.Serializable;

/**
 * One row of the operation history (table operating_record).
 */
public class OperatingRecordInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The row id as text; compare it with equals, not as a number.
	 */
	private String id;
	private String cc;
	private String serialNo;
	private String content;
	/**
	 * Held as text; any ordering by it is by characters unless it is parsed first.
	 */
	private String creationTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}
}
