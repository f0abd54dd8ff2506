package com.mibevik.entity;

import java.io.Serializable;

/**
 * A page of update announcements or push messages, with the result code.
 */
public class CntSynUpdateInfoPageResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * code defaults to 0 when it is absent.
	 */
	private int code;
	private String message;
	/**
	 * page stays null until it is set, so check it before reading the items.
	 */
	private PagingHelper<CntSynUpdateInfo> page;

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

	public PagingHelper<CntSynUpdateInfo> getPage() {
		return page;
	}

	public void setPage(PagingHelper<CntSynUpdateInfo> page) {
		this.page = page;
	}
}
