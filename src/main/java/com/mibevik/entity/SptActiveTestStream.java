package com.mibevik.entity;

import java.io.Serializable;

/**
 * One data stream of an active test.
 */
public class SptActiveTestStream implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Id held as text; compare with equals.
	 */
	private String dataStreamId;
	private String unit;

	public String getDataStreamId() {
		return dataStreamId;
	}

	public void setDataStreamId(String dataStreamId) {
		this.dataStreamId = dataStreamId;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
