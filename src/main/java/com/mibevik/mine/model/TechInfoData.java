package com.mibevik.mine.model;

import java.io.Serializable;
import java.util.List;

/**
 * The technician profile of getTechInfo; flag is the certification state.
 */
public class TechInfoData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * flag is a String; its values come from the server and are not checked here.
	 */
	private String flag;
	/**
	 * The bind flags are strings; SystemTanchuTel treats "1" as bound.
	 */
	private String is_bind_mobile;
	private String is_bind_email;
	private String user_name;
	/**
	 * There is one face field here, where UserInfo has face_url and face_thumb, so the two beans
	 * differ in keys.
	 */
	private String face;
	private String work_unit;
	/**
	 * maintenance_leve is a String here. The level screen's codes are "1" to n, the positions in
	 * R.array.maintenance_leve.
	 */
	private String maintenance_leve;
	private String introduce;
	private String nick_name;
	private String email;
	private String mobile;
	private String signature;
	private String sex;
	/**
	 * The location keys end in _name here, unlike UserInfo's country, province and city.
	 */
	private String country_name;
	private String province_name;
	private String city_name;
	/**
	 * Skills are read as ExpertSkill, while the save sends ExpertInfo, which adds auto_area.
	 * Copying one into the other leaves auto_area to be filled.
	 */
	private List<ExpertSkill> expert_ele_skill;
	/**
	 * available_ele_skill holds plain strings. Both lists stay null when the reply lacks them.
	 */
	private List<String> available_ele_skill;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getIs_bind_mobile() {
		return is_bind_mobile;
	}

	public void setIs_bind_mobile(String is_bind_mobile) {
		this.is_bind_mobile = is_bind_mobile;
	}

	public String getIs_bind_email() {
		return is_bind_email;
	}

	public void setIs_bind_email(String is_bind_email) {
		this.is_bind_email = is_bind_email;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getWork_unit() {
		return work_unit;
	}

	public void setWork_unit(String work_unit) {
		this.work_unit = work_unit;
	}

	public String getMaintenance_leve() {
		return maintenance_leve;
	}

	public void setMaintenance_leve(String maintenance_leve) {
		this.maintenance_leve = maintenance_leve;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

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

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCountry_name() {
		return country_name;
	}

	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public List<ExpertSkill> getExpert_ele_skill() {
		return expert_ele_skill;
	}

	public void setExpert_ele_skill(List<ExpertSkill> expert_ele_skill) {
		this.expert_ele_skill = expert_ele_skill;
	}

	public List<String> getAvailable_ele_skill() {
		return available_ele_skill;
	}

	public void setAvailable_ele_skill(List<String> available_ele_skill) {
		this.available_ele_skill = available_ele_skill;
	}
}
