package com.renvenix.easydiag.mvp.model.entity;

/**
 * One entry of the service-URL table: the method key (such as "easydiagjp.getBaseInfo") and its address.
 */
public class UrlBean {
    /**
     * Both fields stay null until set.
     */
    private String key;
    private String value;

    /**
     * The method key, such as "easydiagjp.getBaseInfo", that the address is looked up by.
     */
    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
