package com.car.result;

/**
 * A share key and the URL that shows the shared soft (X431DiagShareService.getShareUrl).
 */
public class X431ShareUrlResult extends WSResult {
    private String shareKey;
    /**
     * Null unless the reply set it. It comes with shareKey in one reply, so keep the two together.
     */
    private String shareUrl;

    public String getShareKey() {
        return shareKey;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
