package com.car.result;

import com.mibevik.entity.SoftMaxVersion;

/**
 * The newest bin (firmware) version for a product; code 405 = the given version is the newest (UpdateSoftware).
 */
public class DownloadBinResult extends WSResult {
    /**
     * Only meaningful when the code is 0. With 405 the given version is already the newest and
     * there is nothing to fetch.
     */
    private SoftMaxVersion versioninfo;

    public SoftMaxVersion getVersioninfo() {
        return versioninfo;
    }

    public void setVersioninfo(SoftMaxVersion versioninfo) {
        this.versioninfo = versioninfo;
    }
}
