package com.mibevik.entity;

import java.io.Serializable;

/**
 * Reply of RegisteredProduct.concernProduct; the code comes as text.
 */
public class ConcernProductResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The code is text, so compare it with equals, not ==.
	 */
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
