package com.mibevik.entity;

import java.io.Serializable;

/**
 * Reply of ProductService.completePay (a free order completed): code and server message.
 */
public class CompletePay implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * code defaults to 0 when the reply carries none.
	 */
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
