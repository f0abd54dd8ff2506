package com.mibevik.entity;

import java.io.Serializable;

/**
 * One numeric data-stream row handed to the chart screen: position, name and unit.
 */
public class DataStream implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * count carries the row position, and streamState carries the unit shown on the chart.
	 */
	private int count;
	private String name;
	private String streamState;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreamState() {
		return streamState;
	}

	public void setStreamState(String streamState) {
		this.streamState = streamState;
	}
}
