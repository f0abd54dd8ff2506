package com.mibevik.mine;

import java.io.Serializable;

/**
 * 一个国家: code (ncode), whether SMS codes reach it (is_sms), name and dialling prefix.
 */
public class NationCodeInfo implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable as long as fields are only added.
	 */
	private static final long serialVersionUID = 1L;
	private String ncode;
	/**
	 * Kept as received text; nothing here turns it into a boolean.
	 */
	private String is_sms;
	private String display;
	private String pre_code;

	public String getNcode() {
		return ncode;
	}

	public void setNcode(String ncode) {
		this.ncode = ncode;
	}

	public String getIs_sms() {
		return is_sms;
	}

	public void setIs_sms(String is_sms) {
		this.is_sms = is_sms;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getPre_code() {
		return pre_code;
	}

	public void setPre_code(String pre_code) {
		this.pre_code = pre_code;
	}
}
