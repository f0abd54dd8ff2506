package com.mibevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of DiagSoftService.getActivitySoft: the campaign (softSize) and the software it offers.
 */
public class ActivitySoftResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String message;
	/**
	 * softSize holds campaigns (ActivityDTO), not a number. Both lists are null when never set.
	 */
	private List<ActivityDTO> softSize;
	private List<DiagSoftVersionDetailActivityDTO> listDTO;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<ActivityDTO> getSoftSize() {
		return softSize;
	}

	public void setSoftSize(List<ActivityDTO> softSize) {
		this.softSize = softSize;
	}

	public List<DiagSoftVersionDetailActivityDTO> getListDTO() {
		return listDTO;
	}

	public void setListDTO(List<DiagSoftVersionDetailActivityDTO> listDTO) {
		this.listDTO = listDTO;
	}
}
