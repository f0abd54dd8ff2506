package com.mibevik.entity;

import java.io.Serializable;

/**
 * One promotion campaign of DiagSoftService (checkActivity, getActivitySoft).
 */
public class ActivityDTO implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after fields change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The int fields are 0 when never set.
	 */
	private int id;
	private String activityName;
	/**
	 * The dates are kept as text as received, so comparing them needs parsing first.
	 */
	private String beginDate;
	private String endDate;
	private int activityType;
	private String createPerson;
	private String description;
	private int allowSelectSoftSize;
	private int childActivityId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public String getCreatePerson() {
		return createPerson;
	}

	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAllowSelectSoftSize() {
		return allowSelectSoftSize;
	}

	public void setAllowSelectSoftSize(int allowSelectSoftSize) {
		this.allowSelectSoftSize = allowSelectSoftSize;
	}

	public int getChildActivityId() {
		return childActivityId;
	}

	public void setChildActivityId(int childActivityId) {
		this.childActivityId = childActivityId;
	}
}
