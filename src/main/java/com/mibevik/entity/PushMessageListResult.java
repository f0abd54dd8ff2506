package com.mibevik.entity;

import java.io.Serializable;

/**
 * Reply of RegisteredProduct.getPushMessageList: one page of push messages.
 */
public class PushMessageListResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	/**
	 * Null until set; the messages are in pagingHelper.getDataList(), which may also be null.
	 */
	private PagingHelper<PushMessageDTO> pagingHelper;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public PagingHelper<PushMessageDTO> getPagingHelper() {
		return pagingHelper;
	}

	public void setPagingHelper(PagingHelper<PushMessageDTO> pagingHelper) {
		this.pagingHelper = pagingHelper;
	}
}
