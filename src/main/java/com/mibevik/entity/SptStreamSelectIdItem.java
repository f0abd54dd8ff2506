package com.mibevik.entity;

import java.io.Serializable;

/**
 * One selectable data stream; site is its 1-based position in the selection mask.
 */
public class SptStreamSelectIdItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String streamSelectId;
	private String streamSelectStr;
	/**
	 * 1-based: the first item has site 1, so its index in a 0-based array is site - 1.
	 */
	private int site;

	public String getStreamSelectId() {
		return streamSelectId;
	}

	public void setStreamSelectId(String streamSelectId) {
		this.streamSelectId = streamSelectId;
	}

	public String getStreamSelectStr() {
		return streamSelectStr;
	}

	public void setStreamSelectStr(String streamSelectStr) {
		this.streamSelectStr = streamSelectStr;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}
}
