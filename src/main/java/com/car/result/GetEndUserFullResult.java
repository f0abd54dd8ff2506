package com.car.result;

/**
 * The full profile of a user (UserServiceClient.getEndUserFull); birthday as yyyy-MM-dd HH:mm:ss, sex 0/1.
 */
public class GetEndUserFullResult extends WSResult {
    /**
     * An Integer, so null when the reply carried no id.
     */
    private Integer userId;
    private String userName;
    /**
     * An Integer, so null when not given; otherwise 0 or 1.
     */
    private Integer sex;
    /**
     * Kept as text in yyyy-MM-dd HH:mm:ss; parse it with that full pattern.
     */
    private String birthday;
    private String mobile;
    private String email;
    private String address;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
