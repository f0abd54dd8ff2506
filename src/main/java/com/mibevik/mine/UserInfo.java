package com.mibevik.mine;

/**
 * 用户基本信息 (userinfo.get_base_info): the reply's code and msg plus the user's base data.
 */
public class UserInfo extends HttpRet {
	/**
	 * Changing this number makes copies serialized under the old one unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a String, numbers and flags included, and stays null until set.
	 */
	private String mobile;
	private String email;
	private String user_name;
	/**
	 * The bind flags are strings as in the reply; SystemTanchuTel treats "1" as bound.
	 */
	private String is_bind_email;
	private String is_bind_mobile;
	private String sex;
	private String nick_name;
	private String signature;
	private String set_face_time;
	private String face_url;
	private String face_thumb;
	/**
	 * TechInfoData uses country_name, province_name and city_name instead, so the two beans do not
	 * share these keys.
	 */
	private String country;
	private String province;
	private String city;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getIs_bind_email() {
		return is_bind_email;
	}

	public void setIs_bind_email(String is_bind_email) {
		this.is_bind_email = is_bind_email;
	}

	public String getIs_bind_mobile() {
		return is_bind_mobile;
	}

	public void setIs_bind_mobile(String is_bind_mobile) {
		this.is_bind_mobile = is_bind_mobile;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSet_face_time() {
		return set_face_time;
	}

	public void setSet_face_time(String set_face_time) {
		this.set_face_time = set_face_time;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getFace_thumb() {
		return face_thumb;
	}

	public void setFace_thumb(String face_thumb) {
		this.face_thumb = face_thumb;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
