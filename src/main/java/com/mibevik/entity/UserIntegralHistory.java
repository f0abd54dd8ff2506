package com.mibevik.entity;

import java.io.Serializable;

/**
 * One points history row; action "1" adds points.
 */
public class UserIntegralHistory implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Text, not a number: compare it with the string "1", not with an int.
	 */
	private String action;
	private int typeId;
	private String orderSn;
	private int integral;
	/**
	 * Kept as received text; nothing here parses it or checks its format.
	 */
	private String createTime;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
