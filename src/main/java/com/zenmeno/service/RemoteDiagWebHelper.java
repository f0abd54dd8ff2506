/*
 * Talks to the remote-diagnostics back end in three ways: fetching a service address as JSON,
 * checking which diagnostic software a device may use, and resolving a host name to an IP string.
 * getAddress signs its parameters with a token kept in shared preferences, builds a query string
 * with getAllUrl, posts it through sendPost on one shared static HttpClient, and parses the reply.
 * checkRemoteDiagSoft validates its inputs, fills in the country and language, queries
 * X431PadDiagSoftService and saves the first software entry it gets back. Many failures come back
 * as null, negative codes or printed stack traces rather than exceptions.
 */
package com.zenmeno.service;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.car.result.X431PadSoftListResult;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.http.ServerAddress;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SignUtils;
import com.mibevik.webservice.X431PadDiagSoftService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * web请求服务类
 */
public class RemoteDiagWebHelper {
    /**
     * This base already carries a query string with the action, which is why getAllUrl begins by
     * appending an ampersand; ServerAddress.rewrite is applied to it on each request.
     */
    public static String srcUrl = "https://api.service.example/?action=remote_diagnostics_service.get_address";
    public static String UrlCarMsgUrl = "";
    private static HttpClient client = new DefaultHttpClient();
    /**
     * Holds the last raw reply from getAddress; being static, it is overwritten by every call from
     * any caller.
     */
    private static String result = "";

    
    public static JSONObject getAddress(Context contexts, String userid,
            String appid, String ver) {
        JSONObject jsonObjectAddress = null;
        try {
            String token = MySharedPreferences.getStringValue(contexts,
                    "TokenKey");
            // The signed map holds the action plus the three caller values; the sign is then
            // appended to the URL next to those same values.
            Map<String, String> signMap = new HashMap<String, String>();
            signMap.put("action", "remote_diagnostics_service.get_address");
            signMap.put("user_id", userid);
            signMap.put("app_id", appid);
            signMap.put("ver", ver);
            String sign = SignUtils.getSign(token, signMap);
            StringBuilder sb = getAllUrl(ServerAddress.rewrite(srcUrl), userid, appid, ver, sign);
            // sendPost yields the body on HTTP 200, the status code as text otherwise, or -1 on an
            // I/O failure. The last two are not JSON objects, so the next line throws
            // JSONException, the catch logs it and null is returned.
            result = sendPost(sb.toString(), contexts);
            jsonObjectAddress = new JSONObject(result);
            Log.d("Sanda", "--------->jsonObjectAddress=" + jsonObjectAddress
                    + "    result=" + result);
        } catch (Exception e) {
            CodeUtil.e("Json解析出错");
            e.printStackTrace();
        }
        return jsonObjectAddress;
    }

    /*
     * 检查是否有远程诊断软件权限
     */
    public int checkRemoteDiagSoft(Context mContexts, String cc, String token,
            String serialNo, ArrayList<X431PadSoftDTO> downloadList) {
        // 0 means success. -2, -3 and -4 flag an empty cc, token or serial number, checked in that
        // order; -5 means an empty result list; any other value is the server's own non-zero code.
        int backCode = 0;
        X431PadDiagSoftService service = new X431PadDiagSoftService();
        // CC、TOKEN、SN为空的情况
        if (cc == null || cc.equals("") || cc.length() == 0) {
            backCode = -2;
        } else if (token == null || token.equals("") || token.length() == 0) {
            backCode = -3;
        } else if (serialNo == null || serialNo.equals("")
                || serialNo.length() == 0) {
            backCode = -4;
        } else {
            int catalogId = 1001;
            // MainActivity.country is shared static state; it is filled from the device locale
            // only when empty, so a value already set elsewhere takes precedence.
            if (MainActivity.country == null || MainActivity.country.length() <= 0) {
                Configuration configurationlocal = mContexts.getResources()
                        .getConfiguration();
                Locale locale = configurationlocal.locale;
                MainActivity.country = locale.getCountry();
            }
            String lang = AndroidToLan.getLanguage(mContexts);
            // 语言ID
            int lanId = AndroidToLan.getLanId(lang);

            try {
                service.setCc(cc);
                service.setToken(token);

                // This local result shadows the static field, so the string cached by getAddress
                // is left untouched.
                X431PadSoftListResult result = service.getRemoteDiagSoftInfo(
                        serialNo, lanId, catalogId);

                // A non-zero server code is passed straight back, so callers see both server codes
                // and the local negative codes in one int.
                if (result.getCode() != 0) {
                    backCode = result.getCode();
                    return backCode;
                } else {
                    ArrayList<X431PadSoftDTO> dtoList = (ArrayList<X431PadSoftDTO>) result
                            .getDtoList();
                    // Only the first entry is stored, under SoftPackageId and SoftName,
                    // overwriting values saved by any earlier check.
                    if (dtoList.size() > 0) {
                        MySharedPreferences.setString(mContexts,"SoftPackageId", dtoList.get(0).getSoftPackageID());
                        MySharedPreferences.setString(mContexts,"SoftName", dtoList.get(0).getSoftName());
                    }else{
                        return -5;
                    } 
                }
            } catch (SocketTimeoutException ex) {
                // A timeout or a null in the reply leaves backCode at 0, so the caller gets the
                // same value as on success.
                ex.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            Log.e("Sadna", "backCode=" + backCode);
        }
        return backCode;
    }
    
    /**
     * POST 请求
     */
    private static String sendPost(String url, Context mContexts)
            throws Exception {
        HttpPost post = null;
        String body;
        try {
            post = new HttpPost(url);
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                body = EntityUtils.toString(response.getEntity(), "UTF-8");
            } else {
                // e.g. a 404 reply returns the string 404, which a caller cannot tell apart from a
                // body that holds only that number.
                body = "" + response.getStatusLine().getStatusCode();
            }
        } catch (IOException e) {
            Log.e("Sanda", "SendPost出错！");
            Toast.makeText(mContexts, "请求服务器地址出错！", Toast.LENGTH_SHORT).show();
            body = "-1";
        }
        return body;
    }

    /**
     * 拼接URL
     */
    private static StringBuilder getAllUrl(String url, String user_id,
            String app_id, String ver, String sign) {
        StringBuilder allUrl = new StringBuilder(url);
        // HashMap iteration does not follow insertion order, so the four pairs may appear in any
        // order; a null value is appended as the text null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", app_id);
        map.put("sign", sign);
        map.put("user_id", user_id);
        map.put("ver", ver);
        List<String> keys = new ArrayList<String>(map.keySet());
        allUrl.append("&");
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = map.get(key);
            // The last pair gets no trailing ampersand; e.g. a base ending in ?action=x becomes
            // ?action=x&app_id=a&sign=s&user_id=u&ver=v when the map yields that order.
            if (i == keys.size() - 1) {
                allUrl = allUrl.append(key + "=" + value);
            } else {
                allUrl = allUrl.append(key + "=" + value + "&");
            }
        }
        Log.d("Sanda", "Url=" + allUrl);
        return allUrl;
    }
    
    public static String domainNameResolution(String mdomain) {
        String domainIP = null;
        InetAddress inetHost;
        try {
            // getByName returns a single address and passes a literal IP through as is; on lookup
            // failure the stack trace is printed and null is returned.
            inetHost = InetAddress.getByName(mdomain);
            domainIP = inetHost.getHostAddress();
            CodeUtil.i("domainNameResolution===" + mdomain + "--->" + domainIP);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return domainIP;
    }
}
