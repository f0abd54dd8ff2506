package com.mibevik.entity;

import java.io.Serializable;

/**
 * One post of a public technician circle (CircleService.getAllPublicContent).
 */
public class CircleContentDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The time is kept as the text the server sent and is never parsed here.
	 */
	private String addTime;
	/**
	 * The ids and isValid are boxed Integers, so each can be null; unboxing a null one throws
	 * NullPointerException.
	 */
	private Integer circleId;
	private String content;
	private Integer contentId;
	private Integer isValid;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public Integer getCircleId() {
		return circleId;
	}

	public void setCircleId(Integer circleId) {
		this.circleId = circleId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}

	public Integer getIsValid() {
		return isValid;
	}

	public void setIsValid(Integer isValid) {
		this.isValid = isValid;
	}
}
