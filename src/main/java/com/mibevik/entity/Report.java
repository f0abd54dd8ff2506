package com.mibevik.entity;

import java.io.Serializable;

/**
 * One saved diagnosis report (table report); id is the row id as text.
 */
public class Report implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Row id as text; convert with Long.parseLong when a number is needed, which throws on null.
	 */
	private String id;
	private String reportName;
	private String reportPath;
	private String creationTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportPath() {
		return reportPath;
	}

	public void setReportPath(String reportPath) {
		this.reportPath = reportPath;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}
}
