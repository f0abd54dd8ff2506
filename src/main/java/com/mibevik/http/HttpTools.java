package com.mibevik.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * URL helpers of the signed "?action=" HTTP API: the action named in a URL, and the URL with the app id, user id,
 * version and sign appended.
 */
public class HttpTools {
    /** The app id and version that the calls built through getAllUrl sign and send. */
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String VER = "1.0";

    /** The action of a URL: what follows "?action=" (the URL must put "action=" right after its "?"). */
    public static String getAction(String url) {
        // "?action=" is 8 characters, so "host/api?action=user.get" yields "user.get". Anything
        // after the action, such as "&x=1", stays in the result.
        int index = url.indexOf("?");
        return url.substring(index + 8);
    }

    /**
     * The URL (which already has a query, "?action=...") with app_id, user_id, ver and sign appended; the sign
     * must cover action, user_id, app_id = APP_ID, ver = VER and the posted fields.
     */
    public static StringBuilder getAllUrl(String url, String userId, String sign) {
        StringBuilder allUrl = new StringBuilder(url);
        // The parameters are appended in HashMap iteration order, not in the order they are put.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", APP_ID);
        map.put("user_id", userId);
        map.put("ver", VER);
        map.put("sign", sign);
        List<String> keys = new ArrayList<String>(map.keySet());
        for (String key : keys) {
            // Values are appended as they are, without URL encoding.
            allUrl.append("&").append(key).append("=").append(map.get(key));
        }
        return allUrl;
    }
}
