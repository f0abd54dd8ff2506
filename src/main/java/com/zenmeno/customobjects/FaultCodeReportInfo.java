package com.zenmeno.customobjects;

import java.io.Serializable;

/**
 * One fault code of a diagnosis report: id, code, clean status, status and description. Two are
 * equal when id and code are, so a code read again in the same menu is stored once.
 */
public class FaultCodeReportInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String code;
	/**
	 * The accessors keep the underscore: getClean_status and setClean_status.
	 */
	private String clean_status;
	private String status;
	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getClean_status() {
		return clean_status;
	}

	public void setClean_status(String clean_status) {
		this.clean_status = clean_status;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FaultCodeReportInfo)) {
			return false;
		}
		FaultCodeReportInfo other = (FaultCodeReportInfo) o;
		// Clean status, status and description are ignored. In a set the first stored copy keeps
		// its status when the same code is read again.
		return same(id, other.id) && same(code, other.code);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals; null id and code give 0.
		return (id == null ? 0 : id.hashCode()) * 31 + (code == null ? 0 : code.hashCode());
	}

	private static boolean same(String a, String b) {
		// Two nulls count as the same, so two codes with no id still match on code.
		return a == null ? b == null : a.equals(b);
	}
}
