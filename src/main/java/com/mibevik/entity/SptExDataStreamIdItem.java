package com.mibevik.entity;

import java.io.Serializable;

/**
 * One data stream row: id, name (streamTextIdContent), value (streamStr) and unit (streamState).
 */
public class SptExDataStreamIdItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * streamTextId is the row's id; SpaceInfoRecord keeps these rows in filterLists.
	 */
	private String streamTextId;
	private String streamTextIdContent;
	/**
	 * Value as text; parse before graphing or comparing numbers.
	 */
	private String streamStr;
	private String streamState;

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

	public String getStreamState() {
		return streamState;
	}

	public void setStreamState(String streamState) {
		this.streamState = streamState;
	}
}
