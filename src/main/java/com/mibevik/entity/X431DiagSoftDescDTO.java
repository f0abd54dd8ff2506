package com.mibevik.entity;

import java.io.Serializable;

/**
 * Description of a program in one language (X431DiagShareService.getDiagSoftDescResult).
 */
public class X431DiagSoftDescDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integers: an id that was never set reads as null, not 0, and unboxing it then throws.
	 */
	private Integer diagSoftDescId;
	private String softName;
	private String remark;
	/**
	 * Also boxed, so code that compares language ids must handle null.
	 */
	private Integer lanId;
	private Integer softId;
	private String lanName;

	public Integer getDiagSoftDescId() {
		return diagSoftDescId;
	}

	public void setDiagSoftDescId(Integer diagSoftDescId) {
		this.diagSoftDescId = diagSoftDescId;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getLanId() {
		return lanId;
	}

	public void setLanId(Integer lanId) {
		this.lanId = lanId;
	}

	public Integer getSoftId() {
		return softId;
	}

	public void setSoftId(Integer softId) {
		this.softId = softId;
	}

	public String getLanName() {
		return lanName;
	}

	public void setLanName(String lanName) {
		this.lanName = lanName;
	}
}
