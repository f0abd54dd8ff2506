/*
 * Generic envelope for server replies: a status code, a message and time, two counters and a typed
 * data payload, with helpers that classify the code.
 */
package com.renvenix.easydiag.mvp.model.entity;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    private int code;
    /**
     * Java serialization of this object also serializes data, which fails at runtime if the value
     * held in data is not Serializable.
     */
    private T data;
    private int is_full_scan;
    private String msg;
    private String time;
    private int total_number;

    public int getCode() {
        return this.code;
    }

    public T getData() {
        return this.data;
    }

    public int getIs_full_scan() {
        return this.is_full_scan;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getTime() {
        return this.time;
    }

    public int getTotal_number() {
        return this.total_number;
    }

    /**
     * Treats codes 400 and 401 as a failed logon. For example, code 401 gives true here and false
     * from isSuccess, while code 500 gives false from both.
     */
    public boolean isLogonFailed() {
        return this.code == 400 || this.code == 401;
    }

    public boolean isSuccess() {
        return this.code == 0;
    }

    @Override
    public String toString() {
        return "BaseResponse{data=" + this.data + ", code=" + this.code + ", msg='" + this.msg + '\'' + ", time='" + this.time + '\'' + ", total_number=" + this.total_number + ", is_full_scan=" + this.is_full_scan + '}';
    }
}
