package com.mibevik.mine;

/**
 * The reply of a call that answers only code and msg.
 */
public class InfoDto {
    /**
     * Unlike the other replies, this code is an int; HttpInfoClient sets it to 1 when the reply
     * has none.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
