/*
 * Plain holder for a software entry's identifiers, name and version, set and read through
 * accessors with no checks. toString lists all seven fields.
 */
package com.renvenix.easydiag.mvp.model.entity;

public class SoftInfo {

    /**
     * id is separate from softId. Both are primitive ints that default to 0, so an unset id cannot
     * be told apart from a real 0.
     */
    private int id;
    /**
     * Spelled softPackageId, matching DiagSoftInfo rather than the softPackageID of
     * SoftDetails.X431PadSoftBean.
     */
    private String softPackageId;
    private int softId;
    private int softApplicableAreaId;
    private String softName;
    private int product_id;
    /**
     * versionNo is text, so comparing versions requires parsing it first.
     */
    private String versionNo;

    public int getId() {
        return id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public int getSoftApplicableAreaId() {
        return softApplicableAreaId;
    }

    public int getSoftId() {
        return softId;
    }

    public String getSoftName() {
        return softName;
    }

    public String getSoftPackageId() {
        return softPackageId;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setSoftApplicableAreaId(int softApplicableAreaId) {
        this.softApplicableAreaId = softApplicableAreaId;
    }

    public void setSoftId(int softId) {
        this.softId = softId;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public void setSoftPackageId(String softPackageId) {
        this.softPackageId = softPackageId;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    /**
     * Follows the declaration order. String fields are quoted, and unset ones print as null.
     */
    @Override
    public String toString() {
        return "SoftInfo{" +
                "id=" + id +
                ", softPackageId='" + softPackageId + '\'' +
                ", softId=" + softId +
                ", softApplicableAreaId=" + softApplicableAreaId +
                ", softName='" + softName + '\'' +
                ", product_id=" + product_id +
                ", versionNo='" + versionNo + '\'' +
                '}';
    }
}
