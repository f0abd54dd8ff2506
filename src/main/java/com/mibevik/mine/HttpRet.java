package com.mibevik.mine;

import java.io.Serializable;

/**
 * 接口返回的公共部分: code and msg of a user/area call. code "0" means success; the screens read it
 * with Integer.valueOf.
 */
public class HttpRet implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text; Integer.valueOf throws NumberFormatException when it is null or not a number.
	 */
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
