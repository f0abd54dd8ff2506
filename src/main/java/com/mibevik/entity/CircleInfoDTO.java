package com.mibevik.entity;

import java.io.Serializable;

/**
 * One technician circle (CircleService circle lists); joined marks a circle the user belongs to.
 */
public class CircleInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String circleAdmin;
	/**
	 * circleId and circleTypeId are boxed Integers, so each may be null; unboxing a null one
	 * throws NullPointerException.
	 */
	private Integer circleId;
	private String circleName;
	private Integer circleTypeId;
	private String circleTypeName;
	/**
	 * createTime is kept as the text the server sent and is never parsed here.
	 */
	private String createTime;
	private String circleDesc;
	/**
	 * A primitive, so it reads false until set and can never be null.
	 */
	private boolean joined;

	public String getCircleAdmin() {
		return circleAdmin;
	}

	public void setCircleAdmin(String circleAdmin) {
		this.circleAdmin = circleAdmin;
	}

	public Integer getCircleId() {
		return circleId;
	}

	public void setCircleId(Integer circleId) {
		this.circleId = circleId;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public Integer getCircleTypeId() {
		return circleTypeId;
	}

	public void setCircleTypeId(Integer circleTypeId) {
		this.circleTypeId = circleTypeId;
	}

	public String getCircleTypeName() {
		return circleTypeName;
	}

	public void setCircleTypeName(String circleTypeName) {
		this.circleTypeName = circleTypeName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCircleDesc() {
		return circleDesc;
	}

	public void setCircleDesc(String circleDesc) {
		this.circleDesc = circleDesc;
	}

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}
}
