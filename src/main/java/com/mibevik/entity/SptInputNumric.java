package com.mibevik.entity;

import java.io.Serializable;

/**
 * Numeric input dialog asked by the diagnosis engine.
 */
public class SptInputNumric implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dialogTitle;
	private String dialogContent;
	private String inputHint;
	/**
	 * Primitive, so it reads 0 when never set.
	 */
	private int digit;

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

	public String getInputHint() {
		return inputHint;
	}

	public void setInputHint(String inputHint) {
		this.inputHint = inputHint;
	}

	public int getDigit() {
		return digit;
	}

	public void setDigit(int digit) {
		this.digit = digit;
	}
}
