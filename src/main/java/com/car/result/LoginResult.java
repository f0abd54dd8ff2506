package com.car.result;

import android.content.Context;

/**
 * The reply to a login (WebServiceClient.userLogin, X431DiagShareService.userLogin): code 0 with the user's cc
 * number, session token, user name, country ("null" when the user has set none) and the server time; 383 wrong
 * password, 384 unknown user, 398 account locked. It keeps the login key and the MD5 password it was made for.
 */
public class LoginResult extends WSResult {
    /**
     * The login key and MD5 password this reply answers, fixed at construction so a caller can
     * store them once the code is 0.
     */
    private final String loginKey;
    private final String password;
    private String cc;
    private String token;
    private String userName;
    /**
     * The text "null", not a Java null, means the user has set no country, so test for both.
     */
    private String country;
    /**
     * A long, so it reads 0 when the reply carried no time.
     */
    private long serverSystemTime;

    /**
     * context is not kept.
     */
    public LoginResult(Context context, String loginKey, String password) {
        this.loginKey = loginKey;
        this.password = password;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public String getPassword() {
        return password;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getServerSystemTime() {
        return serverSystemTime;
    }

    public void setServerSystemTime(long serverSystemTime) {
        this.serverSystemTime = serverSystemTime;
    }
}
