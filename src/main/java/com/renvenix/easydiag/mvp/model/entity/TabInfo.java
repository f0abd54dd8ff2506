package com.renvenix.easydiag.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One area tab of the software center: its title, picture, the area code sent to easydiagjp.diagSoftList and
 * whether it is the chosen tab.
 */
public class TabInfo implements Parcelable {
    private String title;
    private String imgAdress;
    private String area;
    private boolean chick;

    public TabInfo() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: title, imgAdress, area, chick. Keep
     * both methods in step, since a change to one alone shifts every later field.
     */
    protected TabInfo(Parcel in) {
        title = in.readString();
        imgAdress = in.readString();
        area = in.readString();
        // Any nonzero byte reads back as true.
        chick = in.readByte() != 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgAdress() {
        return imgAdress;
    }

    public void setImgAdress(String imgAdress) {
        this.imgAdress = imgAdress;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public boolean isChick() {
        return chick;
    }

    public void setChick(boolean chick) {
        this.chick = chick;
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(imgAdress);
        dest.writeString(area);
        // The flag is written as a single byte, 1 or 0.
        dest.writeByte((byte) (chick ? 1 : 0));
    }

    /**
     * Parcelable requires this public static CREATOR field to rebuild tabs from a parcel.
     */
    public static final Parcelable.Creator<TabInfo> CREATOR = new Parcelable.Creator<TabInfo>() {
        @Override
        public TabInfo createFromParcel(Parcel source) {
            return new TabInfo(source);
        }

        @Override
        public TabInfo[] newArray(int size) {
            return new TabInfo[size];
        }
    };
}
