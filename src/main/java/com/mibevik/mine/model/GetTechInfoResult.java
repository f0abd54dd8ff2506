package com.mibevik.mine.model;

import java.io.Serializable;

/**
 * Reply of com.mibevik.http.HttpInfoProvider.getTechInfo.
 */
public class GetTechInfoResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An int code that is never set stays 0, the success value.
	 */
	private int code;
	private String msg;
	/**
	 * data stays null when the reply carries none, so it must be checked before use.
	 */
	private TechInfoData data;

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

	public TechInfoData getData() {
		return data;
	}

	public void setData(TechInfoData data) {
		this.data = data;
	}
}
