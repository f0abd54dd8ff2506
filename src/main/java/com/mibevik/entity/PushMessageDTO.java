package com.mibevik.entity;

import java.io.Serializable;

/**
 * One push message of a followed product; resolvedFlag "0" open, "1" resolved.
 */
public class PushMessageDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String messageId;
	private String concernedSN;
	/**
	 * Text, not a boolean: compare with "0" and "1"; null or other values are neither.
	 */
	private String resolvedFlag;
	private String vehicleType;
	private String versions;
	private String language;
	/**
	 * Held as text; order messages by it only if its format sorts as characters.
	 */
	private String pushTime;
	private String messageTitle;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getConcernedSN() {
		return concernedSN;
	}

	public void setConcernedSN(String concernedSN) {
		this.concernedSN = concernedSN;
	}

	public String getResolvedFlag() {
		return resolvedFlag;
	}

	public void setResolvedFlag(String resolvedFlag) {
		this.resolvedFlag = resolvedFlag;
	}

	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getVersions() {
		return versions;
	}

	public void setVersions(String versions) {
		this.versions = versions;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}
}
