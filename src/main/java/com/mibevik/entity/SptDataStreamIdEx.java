package com.mibevik.entity;

import java.io.Serializable;

/**
 * One data stream item of the engine's SPT_DATASTREAM_ID_EX screen.
 */
public class SptDataStreamIdEx implements Serializable {
	private static final long serialVersionUID = 1L;
	private String streamTextIdContent;
	/**
	 * Value held as text; parse it before any arithmetic.
	 */
	private String streamStr;
	private String streamUnit;

	public String getStreamTextIdContent() {
		return streamTextIdContent;
	}

	public void setStreamTextIdContent(String streamTextIdContent) {
		this.streamTextIdContent = streamTextIdContent;
	}

	public String getStreamStr() {
		return streamStr;
	}

	public void setStreamStr(String streamStr) {
		this.streamStr = streamStr;
	}

	public String getStreamUnit() {
		return streamUnit;
	}

	public void setStreamUnit(String streamUnit) {
		this.streamUnit = streamUnit;
	}
}
