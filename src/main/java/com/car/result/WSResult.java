package com.car.result;

/**
 * The reply of a web-service call: code 0 = OK, -1 = token invalid, 401 illegal call, 500 server error, 501 network
 * error, other codes per operation; message is the server's text, data an operation's single value (a number, a
 * flag or a JSON text). The other results of com.car.result extend it.
 */
public class WSResult {
    /**
     * An int, so a result whose code the reply never set reads 0, the OK code.
     */
    private int code;
    private String message;
    /**
     * Operations with a single value put it here as text for the caller to parse. One example is
     * the JSON that IntegralsTypeAndRateResult reads.
     */
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // getClass gives the subclass name, e.g. "LoginResult [code=383, ...]"; subclass fields
        // are not printed.
        return getClass().getSimpleName() + " [code=" + code + ", message=" + message + ", data=" + data + "]";
    }
}
