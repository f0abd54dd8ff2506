package com.mibevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of X431PadDiagSoftService.getDiagSoftLanList.
 */
public class DiagSoftLanListResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * code defaults to 0 when absent.
	 */
	private int code;
	/**
	 * lanList stays null until set.
	 */
	private List<DiagSoftLanDTO> lanList;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<DiagSoftLanDTO> getLanList() {
		return lanList;
	}

	public void setLanList(List<DiagSoftLanDTO> lanList) {
		this.lanList = lanList;
	}
}
