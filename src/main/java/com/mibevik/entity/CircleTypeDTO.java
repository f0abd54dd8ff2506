package com.mibevik.entity;

import java.io.Serializable;

/**
 * One circle type (CircleService.getCircleTypeList).
 */
public class CircleTypeDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is nullable; the type id is a boxed Integer.
	 */
	private String circleDesc;
	/**
	 * Unboxing a null id throws NullPointerException.
	 */
	private Integer circleTypeId;
	private String circleTypeName;
	/**
	 * createTime stays as text.
	 */
	private String createTime;

	public String getCircleDesc() {
		return circleDesc;
	}

	public void setCircleDesc(String circleDesc) {
		this.circleDesc = circleDesc;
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
}
