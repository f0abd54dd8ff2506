package com.mibevik.entity;

import java.io.Serializable;

/**
 * One trouble code read by the diagnosis engine.
 */
public class SptTroubleTest implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All four parts are text; any may be null when never set.
	 */
	private String troubleId;
	private String troubleCodeContent;
	private String troubleDescribeContent;
	private String troubleStateContent;

	public String getTroubleId() {
		return troubleId;
	}

	public void setTroubleId(String troubleId) {
		this.troubleId = troubleId;
	}

	public String getTroubleCodeContent() {
		return troubleCodeContent;
	}

	public void setTroubleCodeContent(String troubleCodeContent) {
		this.troubleCodeContent = troubleCodeContent;
	}

	public String getTroubleDescribeContent() {
		return troubleDescribeContent;
	}

	public void setTroubleDescribeContent(String troubleDescribeContent) {
		this.troubleDescribeContent = troubleDescribeContent;
	}

	public String getTroubleStateContent() {
		return troubleStateContent;
	}

	public void setTroubleStateContent(String troubleStateContent) {
		this.troubleStateContent = troubleStateContent;
	}
}
