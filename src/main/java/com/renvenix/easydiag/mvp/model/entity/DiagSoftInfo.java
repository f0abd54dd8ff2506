/*
 * Holds one diagnostic software record plus its download bookkeeping as a flat bean that can cross
 * Android component boundaries through Parcelable. Plain getters and setters read and write
 * twenty-seven fields. writeToParcel flattens them in one fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two identifiers
 * are boxed Longs so they can stay null, while every other number is a primitive int that defaults
 * to 0. toString prints every field in the same order used for serialization.
 */
package com.renvenix.easydiag.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The field declarations sit below the accessors. Java does not care where they are placed; the
 * order that matters is the one shared by writeToParcel and the Parcel constructor.
 */
public class DiagSoftInfo implements Parcelable {
    /**
     * Boxed so an unset task stays null instead of 0. That is why it is written with writeValue:
     * writeLong would have to unbox a null and throw a NullPointerException.
     */
    private Long taskId;    // ID

    /**
     * Also boxed and nullable, and serialized the same way as taskId.
     */
    private Long softId;

    public String getAutoBit() {
        return autoBit;
    }

    public String getClient_type() {
        return client_type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDiagVehicleType() {
        return diagVehicleType;
    }

    public String getDownloadFlag() {
        return downloadFlag;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIs_son() {
        return is_son;
    }

    public int getLanId() {
        return lanId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getProduct_id() {
        return product_id;
    }

    public int getProgress() {
        return progress;
    }

    public String getServerCurrentTime() {
        return serverCurrentTime;
    }

    public int getSoftApplicableAreaId() {
        return softApplicableAreaId;
    }

    public Long getSoftId() {
        return softId;
    }

    public String getSoftName() {
        return softName;
    }

    public String getSoftPackageId() {
        return softPackageId;
    }

    public String getSoftUpdateTime() {
        return softUpdateTime;
    }

    public int getStatus() {
        return status;
    }

    public String getSuper_softPackageId() {
        return super_softPackageId;
    }

    public String getSystemLan() {
        return systemLan;
    }

    public Long getTaskId() {
        return taskId;
    }

    public int getUpdatetime() {
        return updatetime;
    }

    public int getVersionDetailId() {
        return versionDetailId;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setAutoBit(String autoBit) {
        this.autoBit = autoBit;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDiagVehicleType(String diagVehicleType) {
        this.diagVehicleType = diagVehicleType;
    }

    public void setDownloadFlag(String downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIs_son(int is_son) {
        this.is_son = is_son;
    }

    public void setLanId(int lanId) {
        this.lanId = lanId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    public void setSoftApplicableAreaId(int softApplicableAreaId) {
        this.softApplicableAreaId = softApplicableAreaId;
    }

    public void setSoftId(Long softId) {
        this.softId = softId;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public void setSoftPackageId(String softPackageId) {
        this.softPackageId = softPackageId;
    }

    public void setSoftUpdateTime(String softUpdateTime) {
        this.softUpdateTime = softUpdateTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuper_softPackageId(String super_softPackageId) {
        this.super_softPackageId = super_softPackageId;
    }

    public void setSystemLan(String systemLan) {
        this.systemLan = systemLan;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public void setUpdatetime(int updatetime) {
        this.updatetime = updatetime;
    }

    public void setVersionDetailId(int versionDetailId) {
        this.versionDetailId = versionDetailId;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    /**
     * String fields are null after the no-argument constructor. Parcel.writeString accepts null
     * and readString returns it, so nulls survive a parcel round trip.
     */
    private String deviceId;

    private int product_id;
    private String softName;
    private int softApplicableAreaId;
    private String softPackageId;
    private int fileSize;

    private String iconUrl;
    private String downloadFlag;
    private String autoBit;
    private int is_son;
    private String super_softPackageId;
    private String diagVehicleType;
    private int lanId;
    private String serverCurrentTime;
    private int versionDetailId;
    private String softUpdateTime;
    private String versionNo;
    private String client_type;
    private int updatetime;

    /**
     * No method here relates downloadSize, fileSize and progress to each other. Each is stored and
     * copied exactly as given, so keeping them consistent is up to the callers.
     */
    private String localPath;
    private int downloadSize;
    private int status;

    /**
     * downloadStatus and status are plain ints with no range check, so any value, including one
     * outside the constants declared elsewhere, is stored and parcelled unchanged.
     */
    private int downloadStatus;
    private int progress;
    private String systemLan;


    @Override
    public String toString() {
        // Fields appear in writeToParcel order. String values are wrapped in single quotes except
        // systemLan, and a null value prints as the text null.
        return "DiagSoftInfo{" +
                "taskId=" + taskId +
                ", softId=" + softId +
                ", deviceId='" + deviceId + '\'' +
                ", product_id=" + product_id +
                ", softName='" + softName + '\'' +
                ", softApplicableAreaId=" + softApplicableAreaId +
                ", softPackageId='" + softPackageId + '\'' +
                ", fileSize=" + fileSize +
                ", iconUrl='" + iconUrl + '\'' +
                ", downloadFlag='" + downloadFlag + '\'' +
                ", autoBit='" + autoBit + '\'' +
                ", is_son=" + is_son +
                ", super_softPackageId='" + super_softPackageId + '\'' +
                ", diagVehicleType='" + diagVehicleType + '\'' +
                ", lanId=" + lanId +
                ", serverCurrentTime='" + serverCurrentTime + '\'' +
                ", versionDetailId=" + versionDetailId +
                ", softUpdateTime='" + softUpdateTime + '\'' +
                ", versionNo='" + versionNo + '\'' +
                ", client_type='" + client_type + '\'' +
                ", updatetime=" + updatetime +
                ", localPath='" + localPath + '\'' +
                ", downloadSize=" + downloadSize +
                ", status=" + status +
                ", downloadStatus=" + downloadStatus +
                ", progress=" + progress +
                ", systemLan=" + systemLan +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor, so no special-object flag is reported to
     * the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is a contract with DiagSoftInfo(Parcel). A Parcel stores values by position
     * with no names, so adding, removing or reordering a field must be mirrored there exactly. For
     * example, if product_id were written before deviceId but still read after it, the reader
     * would take product_id's int as part of deviceId and every later field would shift and be
     * misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type or a null marker. This costs more space than
        // writeLong but keeps a null id null.
        dest.writeValue(this.taskId);
        dest.writeValue(this.softId);
        dest.writeString(this.deviceId);
        // Each int is written with writeInt and read with readInt, so its position must line up
        // with the matching read in the Parcel constructor.
        dest.writeInt(this.product_id);
        dest.writeString(this.softName);
        dest.writeInt(this.softApplicableAreaId);
        dest.writeString(this.softPackageId);
        dest.writeInt(this.fileSize);
        dest.writeString(this.iconUrl);
        dest.writeString(this.downloadFlag);
        dest.writeString(this.autoBit);
        dest.writeInt(this.is_son);
        dest.writeString(this.super_softPackageId);
        dest.writeString(this.diagVehicleType);
        dest.writeInt(this.lanId);
        dest.writeString(this.serverCurrentTime);
        dest.writeInt(this.versionDetailId);
        dest.writeString(this.softUpdateTime);
        dest.writeString(this.versionNo);
        dest.writeString(this.client_type);
        dest.writeInt(this.updatetime);
        dest.writeString(this.localPath);
        dest.writeInt(this.downloadSize);
        dest.writeInt(this.status);
        dest.writeInt(this.downloadStatus);
        dest.writeInt(this.progress);
        dest.writeString(this.systemLan);
    }

    /**
     * Leaves the Long and String fields null and the int fields 0; callers fill the object through
     * the setters.
     */
    public DiagSoftInfo() {
    }

    /**
     * Mirrors writeToParcel field by field. It is protected, so construction from a Parcel
     * normally goes through CREATOR.
     */
    protected DiagSoftInfo(Parcel in) {
        // readValue returns Object, so the cast is required. The class loader argument is what
        // readValue uses to resolve the stored type, and a written null comes back as null, which
        // the cast lets through.
        this.taskId = (Long) in.readValue(Long.class.getClassLoader());
        this.softId = (Long) in.readValue(Long.class.getClassLoader());
        this.deviceId = in.readString();
        this.product_id = in.readInt();
        this.softName = in.readString();
        this.softApplicableAreaId = in.readInt();
        this.softPackageId = in.readString();
        this.fileSize = in.readInt();
        this.iconUrl = in.readString();
        this.downloadFlag = in.readString();
        this.autoBit = in.readString();
        this.is_son = in.readInt();
        this.super_softPackageId = in.readString();
        this.diagVehicleType = in.readString();
        this.lanId = in.readInt();
        this.serverCurrentTime = in.readString();
        this.versionDetailId = in.readInt();
        this.softUpdateTime = in.readString();
        this.versionNo = in.readString();
        this.client_type = in.readString();
        this.updatetime = in.readInt();
        this.localPath = in.readString();
        this.downloadSize = in.readInt();
        this.status = in.readInt();
        this.downloadStatus = in.readInt();
        this.progress = in.readInt();
        this.systemLan = in.readString();
    }

    /**
     * The parameters follow writeToParcel order, so a caller passing values positionally must use
     * that sequence. Every value is stored as given, without checks.
     */
    public DiagSoftInfo(Long taskId, Long softId, String deviceId, int product_id, String softName, int softApplicableAreaId, String softPackageId, int fileSize, String iconUrl, String downloadFlag, String autoBit, int is_son, String super_softPackageId, String diagVehicleType, int lanId, String serverCurrentTime, int versionDetailId, String softUpdateTime, String versionNo, String client_type, int updatetime, String localPath, int downloadSize, int status, int downloadStatus, int progress, String systemLan) {
        this.taskId = taskId;
        this.softId = softId;
        this.deviceId = deviceId;
        this.product_id = product_id;
        this.softName = softName;
        this.softApplicableAreaId = softApplicableAreaId;
        this.softPackageId = softPackageId;
        this.fileSize = fileSize;
        this.iconUrl = iconUrl;
        this.downloadFlag = downloadFlag;
        this.autoBit = autoBit;
        this.is_son = is_son;
        this.super_softPackageId = super_softPackageId;
        this.diagVehicleType = diagVehicleType;
        this.lanId = lanId;
        this.serverCurrentTime = serverCurrentTime;
        this.versionDetailId = versionDetailId;
        this.softUpdateTime = softUpdateTime;
        this.versionNo = versionNo;
        this.client_type = client_type;
        this.updatetime = updatetime;
        this.localPath = localPath;
        this.downloadSize = downloadSize;
        this.status = status;
        this.downloadStatus = downloadStatus;
        this.progress = progress;
        this.systemLan = systemLan;
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when unmarshalling, so
     * renaming or removing it breaks reading DiagSoftInfo from a Parcel.
     */
    public static final Parcelable.Creator<DiagSoftInfo> CREATOR = new Parcelable.Creator<DiagSoftInfo>() {
        @Override
        public DiagSoftInfo createFromParcel(Parcel source) {
        // Delegates to the Parcel constructor, which consumes the fields in write order.
        return new DiagSoftInfo(source);
    }

        @Override
        public DiagSoftInfo[] newArray(int size) {
        // Returns an array of the requested length with every slot null, ready for the Parcel to
        // fill.
        return new DiagSoftInfo[size];
    }
    };
}
