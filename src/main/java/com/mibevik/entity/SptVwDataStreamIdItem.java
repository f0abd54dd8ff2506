package com.mibevik.entity;

import java.io.Serializable;

/**
 * One VW data stream row: id, name, value and unit.
 */
public class SptVwDataStreamIdItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String streamTextId;
	private String streamTextIdContent;
	private String streamStr;
	/**
	 * The unit is kept here, where SptExDataStreamIdItem keeps it in streamState; map the two by
	 * hand.
	 */
	private String streamUnitIdContent;

	public String getStreamTextId() {
		return streamTextId;
	}

	public void setStreamTextId(String streamTextId) {
		this.streamTextId = streamTextId;
	}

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

	public String getStreamUnitIdContent() {
		return streamUnitIdContent;
	}

	public void setStreamUnitIdContent(String streamUnitIdContent) {
		this.streamUnitIdContent = streamUnitIdContent;
	}
}
