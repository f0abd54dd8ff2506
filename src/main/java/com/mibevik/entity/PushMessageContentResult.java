package com.mibevik.entity;

import java.io.Serializable;

/**
 * Reply of RegisteredProduct.getPushMessageDetailContent; the parts of the content are separated by "*##*".
 */
public class PushMessageContentResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	/**
	 * String.split takes a regex, so the "*##*" separator must be quoted, e.g. with Pattern.quote.
	 */
	private String detailContent;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDetailContent() {
		return detailContent;
	}

	public void setDetailContent(String detailContent) {
		this.detailContent = detailContent;
	}
}
