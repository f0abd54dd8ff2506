package com.mibevik.entity;

import java.io.Serializable;

/**
 * Message box shown for the diagnosis engine.
 */
public class SptMessageBoxText implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so a type never set reads as 0.
	 */
	private int dialogType;
	private String dialogTitle;
	private String dialogContent;

	public int getDialogType() {
		return dialogType;
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public String getDialogContent() {
		return dialogContent;
	}

	public void setDialogContent(String dialogContent) {
		this.dialogContent = dialogContent;
	}
}
