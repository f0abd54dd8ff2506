/*
 * Data holder for a diagnosis record response: record id, vehicle details, counts, report URLs,
 * language, location strings and several status flags. Each getter and setter copies its field
 * with no checks or conversion. Field names keep the snake_case key spelling without annotations,
 * so a name-based JSON binder matches keys to fields by exact name. Types are mixed and must be
 * read field by field: most flags are ints but one is a String, and values such as coordinates
 * arrive as Strings.
 */
package com.renvenix.easydiag.mvp.model.entity;

public class DetectResp {
    /**
     * int fields read 0 when their key is absent, so an amount, dtcnumber or sysnumber of 0 cannot
     * be told apart from a missing value.
     */
    private int amount;
    private String diagnose_record_id;
    private int dtcnumber;
    private String edit_url;
    /**
     * is_complete, is_full_scan and is_repair_report are ints while is_pay is a String, so a check
     * written for one of the int flags does not carry over to is_pay unchanged.
     */
    private int is_complete;
    private int is_full_scan;
    private String is_pay;
    private int is_repair_report;
    private String language;
    /**
     * mileage and model_years are Strings, so numeric use needs parsing, and a non-numeric value
     * then throws NumberFormatException from Integer.parseInt or Double.parseDouble.
     */
    private String mileage;
    private String model_years;
    private String models;
    /**
     * plate_number is an int while serial_number and vin are Strings, so a key whose value is not
     * a number would not fit this field.
     */
    private int plate_number;
    private String rec_date;
    private String report_type;
    private String report_url;
    private String rlanguage;
    private String serial_number;
    private String softpackageid;
    private int sysnumber;
    /**
     * technician_lat and technician_lon are Strings, and converting them, for example with
     * Double.parseDouble on a value like 22.5, is left to the caller.
     */
    private String technician_lat;
    private String technician_lon;
    private String theme;
    private String upload_address;
    private String vehicle_series;
    private String vin;

    public int getAmount() {
        return this.amount;
    }

    public String getDiagnose_record_id() {
        return this.diagnose_record_id;
    }

    public int getDtcnumber() {
        return this.dtcnumber;
    }

    public String getEdit_url() {
        return this.edit_url;
    }

    public int getIs_complete() {
        return this.is_complete;
    }

    /**
     * Has the same name as BaseResponse's is_full_scan, but this one is read from the payload
     * object, not the envelope.
     */
    public int getIs_full_scan() {
        return this.is_full_scan;
    }

    public String getIs_pay() {
        return this.is_pay;
    }

    public int getIs_repair_report() {
        return this.is_repair_report;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getMileage() {
        return this.mileage;
    }

    public String getModel_years() {
        return this.model_years;
    }

    public String getModels() {
        return this.models;
    }

    public int getPlate_number() {
        return this.plate_number;
    }

    public String getRec_date() {
        return this.rec_date;
    }

    public String getReport_type() {
        return this.report_type;
    }

    public String getReport_url() {
        return this.report_url;
    }

    public String getRlanguage() {
        return this.rlanguage;
    }

    public String getSerial_number() {
        return this.serial_number;
    }

    public String getSoftpackageid() {
        return this.softpackageid;
    }

    public int getSysnumber() {
        return this.sysnumber;
    }

    public String getTechnician_lat() {
        return this.technician_lat;
    }

    public String getTechnician_lon() {
        return this.technician_lon;
    }

    public String getTheme() {
        return this.theme;
    }

    public String getUpload_address() {
        return this.upload_address;
    }

    public String getVehicle_series() {
        return this.vehicle_series;
    }

    public String getVin() {
        return this.vin;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Setters store values as given; for example, setIs_pay keeps any String, so no range or
     * format is enforced.
     */
    public void setDiagnose_record_id(String diagnose_record_id) {
        this.diagnose_record_id = diagnose_record_id;
    }

    public void setDtcnumber(int dtcnumber) {
        this.dtcnumber = dtcnumber;
    }

    public void setEdit_url(String edit_url) {
        this.edit_url = edit_url;
    }

    public void setIs_complete(int is_complete) {
        this.is_complete = is_complete;
    }

    public void setIs_full_scan(int is_full_scan) {
        this.is_full_scan = is_full_scan;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public void setIs_repair_report(int is_repair_report) {
        this.is_repair_report = is_repair_report;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setModel_years(String model_years) {
        this.model_years = model_years;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public void setPlate_number(int plate_number) {
        this.plate_number = plate_number;
    }

    public void setRec_date(String rec_date) {
        this.rec_date = rec_date;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    public void setRlanguage(String rlanguage) {
        this.rlanguage = rlanguage;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public void setSoftpackageid(String softpackageid) {
        this.softpackageid = softpackageid;
    }

    public void setSysnumber(int sysnumber) {
        this.sysnumber = sysnumber;
    }

    public void setTechnician_lat(String technician_lat) {
        this.technician_lat = technician_lat;
    }

    public void setTechnician_lon(String technician_lon) {
        this.technician_lon = technician_lon;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setUpload_address(String upload_address) {
        this.upload_address = upload_address;
    }

    public void setVehicle_series(String vehicle_series) {
        this.vehicle_series = vehicle_series;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
