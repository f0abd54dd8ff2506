package com.mibevik.entity;

import java.io.Serializable;

/**
 * One current driving data row of a followed product: name, value and unit.
 */
public class RCUDataDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * The value is text, so numeric values must be parsed before any arithmetic; unit stays apart.
	 */
	private String value;
	private String unit;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
