package com.mibevik.mine;

import org.json.JSONObject;

/**
 * The reply of a call whose data is one JSON object (code, msg, data).
 */
public class BaseInfoDto {
    /**
     * Kept as text; a reply without code gives "" through optString.
     */
    private String code;
    private String msg;
    private JSONObject jsonObject;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Null when data is missing or is not a JSON object, since it is read with optJSONObject.
     */
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
