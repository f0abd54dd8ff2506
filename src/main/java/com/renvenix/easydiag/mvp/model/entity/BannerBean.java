package com.renvenix.easydiag.mvp.model.entity;

/**
 * One advert of easydiagjp.advlist: the picture shown in the home banner and the page it opens.
 */
public class BannerBean {
    /**
     * No setters; id stays 0 and image and url stay null if never set.
     */
    private int id;
    private String image;
    private String url;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
