package com.mibevik.entity;

import java.io.Serializable;

/**
 * One row of the configuration reply: a key (SOAP operation or InterfaceConfig key) and its address.
 */
public class InterfaceUrl implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * When a key repeats, InterfaceDao keeps the value of the first row only.
	 */
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
