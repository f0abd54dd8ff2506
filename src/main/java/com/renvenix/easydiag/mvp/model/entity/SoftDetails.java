/*
 * Groups the details of one software offering into nested plain holders: a software version bean,
 * a bean of three strings (golo_id, sn, token) and a list of price specs, next to a status string,
 * a display name and an int flag. The outer class only stores references. Getters hand back the
 * same objects and list, so changes made through them are seen by every holder of this
 * SoftDetails. Nothing here is parcelable, and only the two smaller nested beans override
 * toString.
 */
package com.renvenix.easydiag.mvp.model.entity;

import java.util.List;

public class SoftDetails {

    /**
     * Null until set, so callers reading its fields must check for that first.
     */
    private X431PadSoftBean x431PadSoft;
    private String status;
    private String diagSoftName;
    private NoDiag4DownloadBean no_diag4_download;
    /**
     * Stored as an int rather than a boolean, so what its values mean is left to callers; it
     * defaults to 0.
     */
    private int is_free_soft;
    /**
     * Stored by reference and null when never set; setSpec does not copy the list it is given.
     */
    private List<SpecBean> spec;

    public String getDiagSoftName() {
        return diagSoftName;
    }

    public int getIs_free_soft() {
        return is_free_soft;
    }

    public NoDiag4DownloadBean getNo_diag4_download() {
        return no_diag4_download;
    }

    public List<SpecBean> getSpec() {
        return spec;
    }

    public String getStatus() {
        return status;
    }

    public X431PadSoftBean getX431PadSoft() {
        return x431PadSoft;
    }

    public void setDiagSoftName(String diagSoftName) {
        this.diagSoftName = diagSoftName;
    }

    public void setIs_free_soft(int is_free_soft) {
        this.is_free_soft = is_free_soft;
    }

    public void setNo_diag4_download(NoDiag4DownloadBean no_diag4_download) {
        this.no_diag4_download = no_diag4_download;
    }

    public void setSpec(List<SpecBean> spec) {
        this.spec = spec;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setX431PadSoft(X431PadSoftBean x431PadSoft) {
        this.x431PadSoft = x431PadSoft;
    }

    /**
     * Version data for one software package. softId is a primitive int here, unlike DiagSoftInfo's
     * nullable Long softId, so moving a value between them needs an explicit conversion and cannot
     * carry null.
     */
    public static class X431PadSoftBean {

        private int lanId;
        private String serverCurrentTime;
        private int softId;
        private String softUpdateTime;
        private String diagVehicleType;
        /**
         * freeUseEndTime and the other time fields are kept as unparsed strings, so comparing them
         * as times requires parsing by the caller.
         */
        private String freeUseEndTime;
        private int versionDetailId;
        private int fileSize;
        /**
         * softApplicableArea is a String, while DiagSoftInfo keeps an int field with a similar
         * name, so the two cannot be assigned to each other without conversion.
         */
        private String softApplicableArea;
        /**
         * The accessors use the capital ID spelling (getSoftPackageID), which differs from
         * getSoftPackageId in the other classes of this package.
         */
        private String softPackageID;
        private String softName;
        private String versionNo;

        public String getDiagVehicleType() {
            return diagVehicleType;
        }

        public int getFileSize() {
            return fileSize;
        }

        public String getFreeUseEndTime() {
            return freeUseEndTime;
        }

        public int getLanId() {
            return lanId;
        }

        public String getServerCurrentTime() {
            return serverCurrentTime;
        }

        public String getSoftApplicableArea() {
            return softApplicableArea;
        }

        public int getSoftId() {
            return softId;
        }

        public String getSoftName() {
            return softName;
        }

        public String getSoftPackageID() {
            return softPackageID;
        }

        public String getSoftUpdateTime() {
            return softUpdateTime;
        }

        public int getVersionDetailId() {
            return versionDetailId;
        }

        public String getVersionNo() {
            return versionNo;
        }

        public void setDiagVehicleType(String diagVehicleType) {
            this.diagVehicleType = diagVehicleType;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public void setFreeUseEndTime(String freeUseEndTime) {
            this.freeUseEndTime = freeUseEndTime;
        }

        public void setLanId(int lanId) {
            this.lanId = lanId;
        }

        public void setServerCurrentTime(String serverCurrentTime) {
            this.serverCurrentTime = serverCurrentTime;
        }

        public void setSoftApplicableArea(String softApplicableArea) {
            this.softApplicableArea = softApplicableArea;
        }

        public void setSoftId(int softId) {
            this.softId = softId;
        }

        public void setSoftName(String softName) {
            this.softName = softName;
        }

        public void setSoftPackageID(String softPackageID) {
            this.softPackageID = softPackageID;
        }

        public void setSoftUpdateTime(String softUpdateTime) {
            this.softUpdateTime = softUpdateTime;
        }

        public void setVersionDetailId(int versionDetailId) {
            this.versionDetailId = versionDetailId;
        }

        public void setVersionNo(String versionNo) {
            this.versionNo = versionNo;
        }
    }

    /**
     * Three string fields with no validation. toString prints all three, token included.
     */
    public static class NoDiag4DownloadBean {

        private String golo_id;
        private String sn;
        private String token;

        public String getGolo_id() {
            return golo_id;
        }

        public String getSn() {
            return sn;
        }

        public String getToken() {
            return token;
        }

        public void setGolo_id(String golo_id) {
            this.golo_id = golo_id;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setToken(String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            return "NoDiag4DownloadBean{" +
                    "golo_id='" + golo_id + '\'' +
                    ", sn='" + sn + '\'' +
                    ", token='" + token + '\'' +
                    '}';
        }
    }

    /**
     * One price option. price is held as text, and goods_spec_id is an int that defaults to 0.
     */
    public static class SpecBean {

        private String price;
        private String price_unit;
        private String unit;
        private int goods_spec_id;

        public int getGoods_spec_id() {
            return goods_spec_id;
        }

        public String getPrice() {
            return price;
        }

        public String getPrice_unit() {
            return price_unit;
        }

        public String getUnit() {
            return unit;
        }

        public void setGoods_spec_id(int goods_spec_id) {
            this.goods_spec_id = goods_spec_id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPrice_unit(String price_unit) {
            this.price_unit = price_unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Prints goods_spec_id first and unit before price_unit, which differs from the order of
         * the field declarations.
         */
        @Override
        public String toString() {
            return "SpecBean{" +
                    "goods_spec_id=" + goods_spec_id +
                    ", price='" + price + '\'' +
                    ", unit='" + unit + '\'' +
                    ", price_unit='" + price_unit + '\'' +
                    '}';
        }
    }
}
