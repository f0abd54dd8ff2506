package com.mibevik.mine.model;

import java.io.Serializable;
import java.util.List;

/**
 * One make picked in the skills editor, with its systems.
 */
public class Professional implements Serializable {
	private static final long serialVersionUID = 1L;
	private String classId;
	private String className;
	private String softName;
	private String autoCode;
	/**
	 * system and systemList both hold the make's systems, one as a string and one as a list.
	 * Nothing here keeps them in step.
	 */
	private String system;
	/**
	 * systemList stays null until set; it does not start as an empty list.
	 */
	private List<String> systemList;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getAutoCode() {
		return autoCode;
	}

	public void setAutoCode(String autoCode) {
		this.autoCode = autoCode;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public List<String> getSystemList() {
		return systemList;
	}

	public void setSystemList(List<String> systemList) {
		this.systemList = systemList;
	}
}
