/*
 * Plain data holder for a box record: id, serial number, name, status and creation time, each with
 * a getter and setter that add no checks.
 */
package com.renvenix.easydiag.mvp.model.entity;

public class BoxInfo {
    /**
     * createtime is a String here, unlike the int createtime in BaseInfoResp's user record.
     */
    private String createtime;
    private String diagbox_name;
    /**
     * id is a boxed Long, so it stays null when unset, and unboxing a null id into a long throws
     * NullPointerException.
     */
    private Long id;
    private String serialNo;
    private String status;

    public String getCreatetime() {
        return this.createtime;
    }

    public String getDiagbox_name() {
        return this.diagbox_name;
    }

    public Long getId() {
        return this.id;
    }

    public String getSerialNo() {
        return this.serialNo;
    }

    public String getStatus() {
        return this.status;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDiagbox_name(String diagbox_name) {
        this.diagbox_name = diagbox_name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
