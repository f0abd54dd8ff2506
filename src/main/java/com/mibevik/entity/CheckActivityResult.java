package com.mibevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of DiagSoftService.checkActivity: the campaigns open to a serial number.
 */
public class CheckActivityResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Java gives this int a default of 0, so a reply that carries no code reads as 0.
	 */
	private int code;
	private String message;
	/**
	 * Null until set, so callers must handle a reply that carries no campaign list.
	 */
	private List<ActivityDTO> activityDTO;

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

	public List<ActivityDTO> getActivityDTO() {
		return activityDTO;
	}

	public void setActivityDTO(List<ActivityDTO> activityDTO) {
		this.activityDTO = activityDTO;
	}
}
