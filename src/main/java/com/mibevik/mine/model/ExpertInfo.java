package com.mibevik.mine.model;

import java.io.Serializable;

/**
 * One make of the technician's skills as sent to modifyTechInfo (Jackson bean).
 */
public class ExpertInfo implements Serializable {
	/**
	 * Field names are the request keys of this Jackson bean, so renaming a getter or setter
	 * changes what is sent.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * auto_area is the one field that ExpertSkill, the read form, lacks.
	 */
	private String auto_area;
	private String auto_code;
	private String auto_name;
	private String ele_skill;

	public String getAuto_area() {
		return auto_area;
	}

	public void setAuto_area(String auto_area) {
		this.auto_area = auto_area;
	}

	public String getAuto_code() {
		return auto_code;
	}

	public void setAuto_code(String auto_code) {
		this.auto_code = auto_code;
	}

	public String getAuto_name() {
		return auto_name;
	}

	public void setAuto_name(String auto_name) {
		this.auto_name = auto_name;
	}

	public String getEle_skill() {
		return ele_skill;
	}

	public void setEle_skill(String ele_skill) {
		this.ele_skill = ele_skill;
	}
}
