package com.zenmeno.customobjects;

import java.io.Serializable;

/**
 * A diagnosis report to upload: the fault codes and data streams (JSON text), conclusion, time
 * (text and ms), connector serial, product serial, golo id, type, theme, language, car, VIN, the
 * position (network car_lon/lat and GPS gCar_lon/lat), the message boxes shown and the soft's package
 * code.
 */
public class UpLoadInfo implements Serializable {
	/**
	 * Kept at 1; reports serialized with these fields read back only while the id stays the same.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * JSON text. Null or empty fields are left out of the upload form.
	 */
	private String fault_codes;
	private String data_flow;
	private String conclusion;
	private String diagnosis_time;
	/**
	 * Milliseconds, kept as text like every other field.
	 */
	private String diagnosis_time_long;
	private String serial_no;
	private String pro_serial_no;
	/**
	 * Posted as form field golo_id.
	 */
	private String goloId;
	private String type;
	private String theme;
	/**
	 * Posted as form field lan.
	 */
	private String language;
	private String cars;
	private String vin_code;
	/**
	 * Network position; the GPS one is gCar_lon/gCar_lat.
	 */
	private String car_lon;
	private String car_lat;
	/**
	 * Posted as gcar_lon and gcar_lat, in lower case.
	 */
	private String gCar_lon;
	private String gCar_lat;
	private String message_list;
	/**
	 * The soft's package code, posted as auto_code.
	 */
	private String auto_code;

	public String getFault_codes() {
		return fault_codes;
	}

	public void setFault_codes(String fault_codes) {
		this.fault_codes = fault_codes;
	}

	public String getData_flow() {
		return data_flow;
	}

	public void setData_flow(String data_flow) {
		this.data_flow = data_flow;
	}

	public String getConclusion() {
		return conclusion;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public String getDiagnosis_time() {
		return diagnosis_time;
	}

	public void setDiagnosis_time(String diagnosis_time) {
		this.diagnosis_time = diagnosis_time;
	}

	public String getDiagnosis_time_long() {
		return diagnosis_time_long;
	}

	public void setDiagnosis_time_long(String diagnosis_time_long) {
		this.diagnosis_time_long = diagnosis_time_long;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getPro_serial_no() {
		return pro_serial_no;
	}

	public void setPro_serial_no(String pro_serial_no) {
		this.pro_serial_no = pro_serial_no;
	}

	public String getGoloId() {
		return goloId;
	}

	public void setGoloId(String goloId) {
		this.goloId = goloId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCars() {
		return cars;
	}

	public void setCars(String cars) {
		this.cars = cars;
	}

	public String getVin_code() {
		return vin_code;
	}

	public void setVin_code(String vin_code) {
		this.vin_code = vin_code;
	}

	public String getCar_lon() {
		return car_lon;
	}

	public void setCar_lon(String car_lon) {
		this.car_lon = car_lon;
	}

	public String getCar_lat() {
		return car_lat;
	}

	public void setCar_lat(String car_lat) {
		this.car_lat = car_lat;
	}

	public String getgCar_lon() {
		return gCar_lon;
	}

	public void setgCar_lon(String gCar_lon) {
		this.gCar_lon = gCar_lon;
	}

	public String getgCar_lat() {
		return gCar_lat;
	}

	public void setgCar_lat(String gCar_lat) {
		this.gCar_lat = gCar_lat;
	}

	public String getMessage_list() {
		return message_list;
	}

	public void setMessage_list(String message_list) {
		this.message_list = message_list;
	}

	public String getAuto_code() {
		return auto_code;
	}

	public void setAuto_code(String auto_code) {
		this.auto_code = auto_code;
	}
}
