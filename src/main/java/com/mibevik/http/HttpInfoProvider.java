package com.mibevik.http;

import android.os.Handler;
import android.util.Log;

import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.InterfaceConfig;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.entity.VIPUser;
import com.mibevik.mine.model.BaseCode;
import com.mibevik.mine.model.GetTechInfoResult;
import com.mibevik.util.SignUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The technician's data on the signed "?action=" JSON API (Apache HttpClient 4.5): the expert profile, its change,
 * and the golo VIP customers. Each URL comes from the configuration (InterfaceDao) and gets app_id, user_id, ver and
 * sign = SignUtils.getSign(token, {action, user_id, app_id, ver, the posted fields}). Replies are
 * {"code":..., "msg":..., "data":...}. Also the HTTP transport (post, get) the mine provider uses; every URL goes
 * through ServerAddress.
 */
public class HttpInfoProvider {
    private static final String TAG = "HttpInfoProvider";
    /**
     * The app id that signedPost both signs and appends to the URL.
     */
    public static final String APP_ID = "2013122400000003";
    public static final String VER = "1.0";
    /** Time-out of connecting and of reading, in milliseconds. */
    public static int timeout = 15 * 1000;

    private static final HttpInfoProvider instance = new HttpInfoProvider();
    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        // Unknown properties are ignored, so new fields in a reply don't fail parsing.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private HttpInfoProvider() {
    }

    public static HttpInfoProvider getInstance() {
        return instance;
    }

    /** The JSON mapper of the replies (unknown properties are ignored). */
    public static ObjectMapper getJSONMapper() {
        return mapper;
    }

    /** 获取技师信息 The technician's expert profile in a language (lanId "1002" Chinese, "1001" English). */
    public GetTechInfoResult getTechInfo(String userId, String token, String lanId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lan_id", lanId);
        String reply = signedPost(InterfaceConfig.EXPERT_GET_TECH_INFO, userId, token, params);
        // Null covers no configured URL, network failure, a status other than 200 and an I/O
        // failure.
        if (reply == null) {
            return null;
        }
        try {
            return mapper.readValue(reply, GetTechInfoResult.class);
        } catch (IOException e) {
            Log.e(TAG, "getTechInfo: " + e);
            return null;
        }
    }

    /**
     * 修改技师信息 Sets the technician's introduction, work unit, car skills (a JSON list of ExpertInfo) and
     * maintenance level.
     */
    public BaseCode modifyTechInfo(String token, String userId, String introduce, String workUnit, String carInfo,
            String maintenanceLeve) {
        Map<String, String> params = new HashMap<String, String>();
        // Null values are left out of the form by post.
        params.put("introduce", introduce);
        params.put("work_unit", workUnit);
        params.put("car_info", carInfo);
        params.put("maintenance_leve", maintenanceLeve);
        String reply = signedPost(InterfaceConfig.EXPERT_MODIFY_TECH_INFO, userId, token, params);
        if (reply == null) {
            return null;
        }
        try {
            return mapper.readValue(reply, BaseCode.class);
        } catch (IOException e) {
            Log.e(TAG, "modifyTechInfo: " + e);
            return null;
        }
    }

    /**
     * 获取golo VIP客户 The golo VIP customers of the logged-in technician (EasyDiagConstant.mCC / mToken): first his
     * public account id, sent to the handler as message 556 (obj = the id), then the customers of that account.
     * An empty list when either step fails.
     */
    public ArrayList<VIPUser> getVIPList(Handler handler) {
        ArrayList<VIPUser> list = new ArrayList<VIPUser>();
        String userId = EasyDiagConstant.mCC;
        String token = EasyDiagConstant.mToken;
        try {
            // No extra fields, so the sign covers only action, user_id, app_id and ver.
            String reply = signedPost(InterfaceConfig.MY_TECH_ID, userId, token, new HashMap<String, String>());
            if (reply == null) {
                return list;
            }
            JSONObject json = new JSONObject(reply);
            // Anything but code "0" with an object under "data" ends with the empty list.
            if (!"0".equals(json.optString("code")) || json.optJSONObject("data") == null) {
                return list;
            }
            // A missing pub_id throws JSONException, so the list stays empty and message 556 is
            // never sent.
            String pubId = json.getJSONObject("data").getString("pub_id");
            // Sent before the second request, so the handler gets the id even when the list fails.
            // The handler must not be null.
            handler.obtainMessage(556, pubId).sendToTarget();

            Map<String, String> params = new HashMap<String, String>();
            params.put("pub_id", pubId);
            reply = signedPost(InterfaceConfig.MY_VIP_LIST, userId, token, params);
            if (reply == null) {
                return list;
            }
            json = new JSONObject(reply);
            JSONArray data = json.optJSONArray("data");
            if (!"0".equals(json.optString("code")) || data == null) {
                return list;
            }
            // An entry that is not an object throws and ends the loop. The users read so far are
            // still returned.
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                VIPUser user = new VIPUser();
                // Missing fields come out as "" from optString.
                user.setName(item.optString("name"));
                user.setSerNo(item.optString("serial_no"));
                user.setCarType(item.optString("car_type"));
                user.setIf_pass(item.optString("if_pass"));
                list.add(user);
            }
        } catch (JSONException e) {
            Log.e(TAG, "getVIPList: " + e);
        }
        return list;
    }

    /** POSTs the fields to the configured URL of key, signed for the user; the reply text or null on failure. */
    private String signedPost(String key, String userId, String token, Map<String, String> params) {
        // Without a configured URL nothing is sent.
        String url = InterfaceDao.search(key);
        if (url == null) {
            Log.e(TAG, "no URL configured for " + key);
            return null;
        }
        // A copy, so the caller's map never gets the sign fields. Only the caller's fields are
        // posted in the body.
        Map<String, String> signed = new HashMap<String, String>(params);
        // Relies on the URL having "action=" right after its "?".
        signed.put("action", HttpTools.getAction(url));
        signed.put("user_id", userId);
        signed.put("app_id", APP_ID);
        signed.put("ver", VER);
        String sign = SignUtils.getSign(token, signed);
        // app_id, user_id, ver and sign travel in the query string, not the form body.
        StringBuilder allUrl = new StringBuilder(url);
        allUrl.append("&app_id=").append(APP_ID).append("&user_id=").append(userId).append("&ver=").append(VER)
                .append("&sign=").append(sign);
        try {
            // Any IOException, including a status other than 200, turns into null.
            return post(allUrl.toString(), params);
        } catch (IOException e) {
            Log.e(TAG, key + ": " + e);
            return null;
        }
    }

    /** POSTs the fields (none when null) form-encoded in UTF-8; the reply text. IOException on any status but 200. */
    public static String post(String url, Map<String, String> params) throws IOException {
        // Every request URL goes through ServerAddress.rewrite first.
        HttpPost post = new HttpPost(ServerAddress.rewrite(url));
        if (params != null) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are dropped from the form entirely.
                if (entry.getValue() != null) {
                    pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
            // UTF-8 matches the charset the reply is read in. An all-null map still sets an empty
            // form, while a null map sets no entity.
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        }
        return execute(post);
    }

    /** GETs the URL; the reply text. IOException on any status but 200. */
    public static String get(String url) throws IOException {
        return execute(new HttpGet(ServerAddress.rewrite(url)));
    }

    private static String execute(HttpRequestBase request) throws IOException {
        // Reads the current timeout on every call.
        request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
        // plain http only: HttpClient's SSL socket factory would need org.apache.http.conn.ssl classes that the
        // Android framework (and Robolectric's android-all) ships in older versions
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
        // A new client and connection manager for each call, so no connection is reused between
        // calls.
        CloseableHttpClient client = HttpClients.custom()
                .setConnectionManager(new BasicHttpClientConnectionManager(registry)).build();
        try {
            CloseableHttpResponse response = client.execute(request);
            try {
                int status = response.getStatusLine().getStatusCode();
                // The body is read before the status check, so the entity is consumed before the
                // response closes. No entity gives "".
                String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                if (status != 200) {
                    throw new IOException("HTTP status " + status + " from " + request.getURI());
                }
                return body;
            } finally {
                // Response and client are closed even when the status check throws.
                response.close();
            }
        } finally {
            client.close();
        }
    }
}
