package com.mibevik.entity;

import java.io.Serializable;

/**
 * One points conversion rate (id 20002 RMB, 30002 USD), read by Jackson from ProductService.getCurrentTypesAndRate.
 */
public class IntegralsTypeAndRate implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Held as text, so a caller must parse it before computing with it.
	 */
	private String rate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
