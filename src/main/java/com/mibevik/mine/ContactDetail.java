package com.mibevik.mine;

import java.io.Serializable;

/**
 * 联系方式 of the user: e-mail, mobile, QQ, Weibo, Facebook and Twitter.
 */
public class ContactDetail implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable as long as fields are only added.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All six values are plain strings as received; none is checked or normalised here, and any
	 * may be null.
	 */
	private String email;
	private String mobile;
	private String qq;
	private String weibo;
	private String facebook;
	private String twitter;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}
}
