package com.mibevik.mine;

import android.util.Log;

import com.mibevik.http.HttpInfoProvider;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The transport of HttpInfoProvider: sends a request of the "?action=" JSON API (through
 * com.mibevik.http.HttpInfoProvider's Apache HttpClient, so the URL goes through ServerAddress) and reads the reply
 * {"code":..., "msg":..., "data":...} into the reply type the provider asks for. Each method gives null when the
 * request fails or the reply is no JSON object.
 */
public class HttpInfoClient {
    private static final String TAG = "HttpInfoClient";
    private static final HttpInfoClient instance = new HttpInfoClient();

    private HttpInfoClient() {
    }

    public static HttpInfoClient getInstance() {
        return instance;
    }

    /** GET; data is a list of areas. */
    public AreaInfoDto getAreaInfoByUrl(String url) {
        JSONObject json = parse(get(url));
        if (json == null) {
            return null;
        }
        AreaInfoDto dto = new AreaInfoDto();
        dto.setCode(json.optString("code"));
        dto.setMsg(json.optString("msg"));
        dto.setJsonArray(json.optJSONArray("data"));
        return dto;
    }

    /** GET; only code and msg. */
    public InfoDto getInfoByUrl(String url) {
        JSONObject json = parse(get(url));
        if (json == null) {
            return null;
        }
        InfoDto dto = new InfoDto();
        dto.setCode(json.optInt("code", 1));
        dto.setMsg(json.optString("msg"));
        return dto;
    }

    /** POST of the fields; data is a list. */
    public NationInfoDto getNationInfoDtoByPost(String url, Map<String, String> params) {
        JSONObject json = parse(post(url, params));
        if (json == null) {
            return null;
        }
        NationInfoDto dto = new NationInfoDto();
        dto.setCode(json.optString("code"));
        dto.setMsg(json.optString("msg"));
        dto.setJsonArray(json.optJSONArray("data"));
        return dto;
    }

    /** POST of the fields (none when params is null); data is an object. */
    public BaseInfoDto getBaseInfoDtoByPost(String url, Map<String, String> params) {
        JSONObject json = parse(post(url, params));
        if (json == null) {
            return null;
        }
        BaseInfoDto dto = new BaseInfoDto();
        dto.setCode(json.optString("code"));
        dto.setMsg(json.optString("msg"));
        dto.setJsonObject(json.optJSONObject("data"));
        return dto;
    }

    private static String get(String url) {
        try {
            return HttpInfoProvider.get(url);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "GET failed: " + e);
            return null;
        }
    }

    private static String post(String url, Map<String, String> params) {
        try {
            return HttpInfoProvider.post(url, params);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "POST " + url + ": " + e);
            return null;
        }
    }

    private static JSONObject parse(String reply) {
        if (reply == null) {
            return null;
        }
        try {
            return new JSONObject(reply);
        } catch (JSONException e) {
            Log.e(TAG, "not a JSON object: " + reply);
            return null;
        }
    }
}
