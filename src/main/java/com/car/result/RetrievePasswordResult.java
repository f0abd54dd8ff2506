package com.car.result;

/**
 * The reply to password retrieval by security answers: the new password (UserServiceClient.retrievePassword).
 */
public class RetrievePasswordResult extends WSResult {
    /**
     * The inherited toString prints only code, message and data, so the password never shows in
     * it.
     */
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
