package com.mibevik.entity;

import java.io.Serializable;

/**
 * One ticked row of the active-test stream list.
 */
public class IntData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Integer, so an unset item is null; unboxing it then throws.
	 */
	private Integer item;
	private boolean itemCheckedState;

	public Integer getItem() {
		return item;
	}

	public void setItem(Integer item) {
		this.item = item;
	}

	public boolean getItemCheckedState() {
		return itemCheckedState;
	}

	public void setItemCheckedState(boolean itemCheckedState) {
		this.itemCheckedState = itemCheckedState;
	}
}
