/*
 * Configuration payload holding an area, a version string and a list of UrlBean entries. getUrls
 * returns the stored list itself, so edits to it change this object, and the list is null if it
 * was never set.
 */
package com.renvenix.easydiag.mvp.model.entity;

import java.util.List;

public class ConfigDown {
    private String area;
    private List<UrlBean> urls;
    private String version;

    public String getArea() {
        return this.area;
    }

    public List<UrlBean> getUrls() {
        return this.urls;
    }

    public String getVersion() {
        return this.version;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setUrls(List<UrlBean> urls) {
        this.urls = urls;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
