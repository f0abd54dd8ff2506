package com.mibevik.entity;

import java.io.Serializable;

/**
 * One update announcement or push message of a page; its id opens the detail.
 */
public class CntSynUpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A primitive int, so a missing id reads as 0 rather than null.
	 */
	private int id;
	private String title;
	private String content;
	/**
	 * createTime stays as the text the server sent.
	 */
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
