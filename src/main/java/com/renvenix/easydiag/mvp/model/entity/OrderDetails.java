/*
 * Holds one order record and lets it travel between Android components as a Parcelable. The eight
 * fields are set through setters, written by writeToParcel in a fixed order, and read back in that
 * order by the protected Parcel constructor, which CREATOR calls.
 */
package com.renvenix.easydiag.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetails implements Parcelable {

    private String order_no;
    /**
     * amount is kept as text, so any arithmetic on it requires the caller to parse it first.
     */
    private String amount;
    private String product_name;
    private String createtime;
    /**
     * pay_time is the only numeric field. Being a primitive int, it reads 0 when never set, while
     * the string fields read null.
     */
    private int pay_time;
    private String status;
    private String status_text;
    private String expirytime;

    public String getAmount() {
        return amount;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getExpirytime() {
        return expirytime;
    }

    public String getOrder_no() {
        return order_no;
    }

    public int getPay_time() {
        return pay_time;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setExpirytime(String expirytime) {
        this.expirytime = expirytime;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setPay_time(int pay_time) {
        this.pay_time = pay_time;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel keeps values by position, so this order must match OrderDetails(Parcel) exactly.
     * writeString allows null, and a null string comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.order_no);
        dest.writeString(this.amount);
        dest.writeString(this.product_name);
        dest.writeString(this.createtime);
        dest.writeInt(this.pay_time);
        dest.writeString(this.status);
        dest.writeString(this.status_text);
        dest.writeString(this.expirytime);
    }

    public OrderDetails() {
    }

    /**
     * Each read consumes the next value in the order writeToParcel produced it; reading one field
     * out of place misreads it and every field after it.
     */
    protected OrderDetails(Parcel in) {
        this.order_no = in.readString();
        this.amount = in.readString();
        this.product_name = in.readString();
        this.createtime = in.readString();
        this.pay_time = in.readInt();
        this.status = in.readString();
        this.status_text = in.readString();
        this.expirytime = in.readString();
    }

    /**
     * Android reads OrderDetails from a Parcel through this field, looked up by the name CREATOR.
     * newArray returns a null-filled array of the given length.
     */
    public static final Parcelable.Creator<OrderDetails> CREATOR = new Parcelable.Creator<OrderDetails>() {
        @Override
        public OrderDetails createFromParcel(Parcel source) {
            return new OrderDetails(source);
        }

        @Override
        public OrderDetails[] newArray(int size) {
            return new OrderDetails[size];
        }
    };
}
