package com.mibevik.mine.model;

import java.io.Serializable;

/**
 * Reply code of com.mibevik.http.HttpInfoProvider.modifyTechInfo (0 = success).
 */
public class BaseCode implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An int that is never set stays 0, which reads as success.
	 */
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
