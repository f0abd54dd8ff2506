package com.mibevik.entity;

import java.io.Serializable;

/**
 * Profile sent by UserServiceClient.updateEndUserFull; birthdays in milliseconds.
 */
public class EndUserFullDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * userId is a boxed Integer and may be null, unlike the other numbers.
	 */
	private Integer userId;
	private int userTypeId;
	private String userName;
	/**
	 * sex is an int and defaults to 0.
	 */
	private int sex;
	/**
	 * birthdays is a long because millisecond values exceed the int maximum of 2,147,483,647; for
	 * example, 1,000,000,000,000 ms would overflow an int.
	 */
	private long birthdays;
	private String mobile;
	private String address;
	private String email;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public int getUserTypeId() {
		return userTypeId;
	}

	public void setUserTypeId(int userTypeId) {
		this.userTypeId = userTypeId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getBirthdays() {
		return birthdays;
	}

	public void setBirthdays(long birthdays) {
		this.birthdays = birthdays;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
