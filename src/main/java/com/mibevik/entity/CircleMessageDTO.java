package com.mibevik.entity;

import java.io.Serializable;

/**
 * One circle message (CircleService.getMessageListByPage, readMessage).
 */
public class CircleMessageDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every id here is a boxed Integer that may be null; unboxing a null one throws
	 * NullPointerException.
	 */
	private Integer circleId;
	/**
	 * isRead is an Integer rather than a boolean, so compare it by value and handle null.
	 */
	private Integer isRead;
	private Integer messageId;
	private Integer messageType;
	private Integer receiver;
	private Integer sender;
	/**
	 * sendTime is kept as text and is never parsed here.
	 */
	private String sendTime;

	public Integer getCircleId() {
		return circleId;
	}

	public void setCircleId(Integer circleId) {
		this.circleId = circleId;
	}

	public Integer getIsRead() {
		return isRead;
	}

	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}

	public Integer getMessageId() {
		return messageId;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

	public Integer getMessageType() {
		return messageType;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	public Integer getReceiver() {
		return receiver;
	}

	public void setReceiver(Integer receiver) {
		this.receiver = receiver;
	}

	public Integer getSender() {
		return sender;
	}

	public void setSender(Integer sender) {
		this.sender = sender;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
