package com.mibevik.mine;

import org.json.JSONArray;

/**
 * The reply of a country, province or city list (code, msg, data as a JSON array).
 */
public class NationInfoDto {
    /**
     * Kept as text; a reply without code gives "" through optString.
     */
    private String code;
    private String msg;
    private JSONArray jsonArray;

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
     * Null when the reply has no data array, since it is read with optJSONArray.
     */
    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }
}
