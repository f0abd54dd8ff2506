package com.mibevik.entity;

import java.io.Serializable;

/**
 * Query of ProductService.queryAlipayRSATrade: the shop base path and the order.
 */
public class QueryAlipayRSATrade implements Serializable {
	private static final long serialVersionUID = 1L;
	private String basePath;
	/**
	 * Primitive, so an order id never set reads as 0 rather than null.
	 */
	private int orderId;

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
