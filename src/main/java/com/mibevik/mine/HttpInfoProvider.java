/*
 * Client calls for a user-account and area web service. Each public method builds a request URL,
 * posts form parameters through the HttpInfoClient singleton, and copies the JSON reply into a
 * result object. The one exception is the head-picture upload, which posts a multipart body with
 * its own Apache HttpClient. Most methods sign their request: they collect action, user_id,
 * app_id, ver and the call's own fields into a map, pass it with the token to SignUtils.getSign,
 * then let getAllUrl append app_id, sign, user_id and ver to the URL. Endpoint URLs come either
 * from nowUrl plus a fixed action or from dao.search keyed by an InterfaceConfig constant. Most
 * methods turn a null reply into DecodeException(-2).
 */
package com.mibevik.mine;

import android.util.Log;

import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.InterfaceConfig;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.http.HttpTools;
import com.mibevik.util.SignUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance serves every caller. Its methods keep no per-call state in fields, so all
 * request data travels through parameters and local maps.
 */
public class HttpInfoProvider {


    /**
     * This value goes out as the "ver" parameter in every URL built by getAllUrl, and most signed
     * calls also put it in the signature map. Both places must see the same value, or the
     * signature will not match the URL. Because it is a mutable static, changing it affects every
     * later request from any caller.
     */
    public static String    APP_VERSION  = "2013122400000003";   // 当前应用版本
    /**
     * Assigned once in the private constructor. It supplies endpoint URLs through search(...) for
     * the methods that do not build their URL from nowUrl.
     */
    public InterfaceDao     dao;
    /**
     * Read only by getCityList, which sends it as the "language" query value. If it is still null,
     * StringBuilder.append writes the text "null" into the URL.
     */
    public static String location;
    public static final String ZH = "zh";
    public static final String EN = "en";

    // 读取服务器URL
    public static final String nowUrl    = EasyDiagConstant.CONFIG_WEBSITE_PATH + "/";
    /**
     * Like nowUrl, it gets a trailing "/" so that a query string such as "?action=..." can be
     * appended straight after it.
     */
    public static final String fileUrl   = EasyDiagConstant.CONFIG_WEBSITE_FILE_PATH + "/";

    // 单例模式
    private static HttpInfoProvider instance = new HttpInfoProvider();

    // 私有构造
    private HttpInfoProvider() {

        // Runs when the static instance field is initialised at class load.
        // InterfaceDao.getInstance() therefore has to be usable at that point.
        if (dao == null) {
            dao = InterfaceDao.getInstance();
        }
    }

    /**
     * Returns the instance that was created eagerly. No lazy creation or locking is involved,
     * because the static initialiser has already run before any caller can reach this.
     */
    public static HttpInfoProvider getInstance() {
        return instance;
    }

    // 由Url加参数 返回所有Url
    private StringBuilder getAllUrl(String url, String user_id, String app_id, String sign) {
        // The caller's url must already contain a query string, since the loop starts with "&"
        // rather than "?". For example, "X/?action=a.b" becomes
        // "X/?action=a.b&app_id=..&sign=..&user_id=..&ver=..".
        StringBuilder allUrl = new StringBuilder(url);
        Map<String, String> map = new HashMap<String, String>();

        map.put("app_id", app_id);
        map.put("sign", sign);
        map.put("user_id", user_id);
        map.put("ver", APP_VERSION);
        // The four keys come out in HashMap iteration order. The server therefore cannot rely on
        // their order in the URL, and this method does not fix it.
        List<String> keys = new ArrayList<String>(map.keySet());

        // One separator is added before the first pair. Inside the loop, "&" follows every pair
        // except the last, so the URL never ends with a dangling "&".
        allUrl.append("&");

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = map.get(key);

            // Checking the last index is what leaves off the trailing separator. With four keys, i
            // == 3 appends "key=value" alone, while i from 0 to 2 each append "key=value&".
            if (i == keys.size() - 1) {
                allUrl = allUrl.append(key + "=" + value);
            } else {
                allUrl = allUrl.append(key + "=" + value + "&");
            }
        }
        return allUrl;
    }

    // 从URL中获取Action
    public String getAction(String url) {
        // Relies on "?action=" directly following the first "?". Skipping index + 8 steps over
        // those eight characters. For example, "host/?action=userinfo.set_base" gives
        // "userinfo.set_base". Anything after the action, such as further "&" parameters, stays in
        // the result.
        int index = url.indexOf("?");
        // If the url has no "?", indexOf returns -1 and the substring starts at character 7. The
        // result is then part of the URL text rather than an action name.
        String action = url.substring(index + 8);
        return action;
    }

    /**
     * Builds the unsigned form used by getCityList and setContactInfo. The action and token go
     * straight into the query, with no signature.
     */
    private StringBuilder getBaseRequestUrl(String action, String token) {
        StringBuilder sb = new StringBuilder(nowUrl);
        sb.append("?action=");
        sb.append(action);
        sb.append("&access_token=");
        sb.append(token);
        return sb;
    }

    /**
     * Throws whatever getJSONObject or get raises, for example a JSONException when an element
     * lacks "ccode" or "display". It returns an empty list when the client returns null or the
     * reply has no array.
     */
    public List<AreaDto> getCityList(String nation, String token) throws Exception {

        List<AreaDto> list = new ArrayList<AreaDto>();

        StringBuilder sb = getBaseRequestUrl("area_service.city", token);
        sb.append("&language=").append(HttpInfoProvider.location);
        sb.append("&province=").append(nation);

        // The whole request, including the token, travels in the URL. This call sends no separate
        // form parameters.
        AreaInfoDto info = HttpInfoClient.getInstance().getAreaInfoByUrl(sb.toString());
        Log.e("getContinentList_sb", "area_service.city");
        if (info != null) {
            JSONArray array = info.getJsonArray();
            if (array != null) {
                // Each array element becomes one AreaDto from its "ccode" and "display" values, in
                // the order the server listed them.
                for (int index = 0; index < array.length(); index++) {
                    JSONObject jsonVideo = array.getJSONObject(index);
                    AreaDto video = new AreaDto(jsonVideo.get("ccode").toString(), jsonVideo.get("display").toString());
                    list.add(video);
                }

                // Logged only when an array came back. A reply with no array therefore leaves no
                // trace in the log.
                Log.e("getContinentList_msg", info.getMsg());
                Log.e("getContinentList_code", info.getCode() + "");

            }
        }

        return list;
    }

    /**
     * Returns the server's integer code, or 1 when no reply object came back. Callers must tell
     * success from failure by the code alone, because this method does not throw for a missing
     * reply.
     */
    public int setContactInfo(String contactId/*手机用户唯一标示*/, String user_name/*用户名*/,
                              String nick_name/*手机用户昵称*/, String email/*用户邮箱*/, String mobile/*用户手机*/,
                              String sex/*用户性别*/, String birthday/*用户生日*/, String signature/*手机用户签名*/,
                              String token) throws Exception {
        StringBuilder sb = getBaseRequestUrl("user_service.setinfo", token);
        // The user id is appended without URLEncoder. Each optional field below is UTF-8 encoded,
        // so spaces or "&" in those fields cannot break the query.
        sb.append("&user_id=").append(contactId);//手机用户唯一标示
        // A null argument leaves its parameter out of the URL entirely. Only the fields the caller
        // supplies are sent, and the rest are left as they are on the server.
        if (user_name != null)
            sb.append("&user_name=").append(URLEncoder.encode(user_name, "UTF-8"));
        if (nick_name != null)
            sb.append("&nick_name=").append(URLEncoder.encode(nick_name, "UTF-8"));
        if (email != null)
            sb.append("&email=").append(URLEncoder.encode(email, "UTF-8"));
        if (mobile != null)
            sb.append("&mobile=").append(URLEncoder.encode(mobile, "UTF-8"));
        if (sex != null)
            sb.append("&sex=").append(URLEncoder.encode(sex, "UTF-8"));
        if (birthday != null)
            sb.append("&birthday=").append(URLEncoder.encode(birthday, "UTF-8"));
        if (signature != null)
            sb.append("&signature=").append(URLEncoder.encode(signature, "UTF-8"));

        InfoDto info = HttpInfoClient.getInstance().getInfoByUrl(sb.toString());
        System.out.println("SSSBBB:" + "user_service.setinfo");
        Log.e("sb", "user_service.setinfo");

        // Default for the case where getInfoByUrl returns null. When a reply exists, its code
        // replaces the default.
        int result = 1;
        if (info != null) {
            Log.e("provider_msg", info.getMsg());
            Log.e("provider_code", info.getCode() + "");
            result = info.getCode();
        }

        return result;
    }

    /**
     * 获取国家编码 返回一个国家编码的集合
     * @throws DecodeException
     */
    public NationCode getNationCodeInfos(String lan) throws DecodeException {

        // The local variable shadows the class name NationCode in this method. Later lines such as
        // NationCode.setCode therefore call the instance, not a static method.
        NationCode NationCode = new NationCode();
        List<NationCodeInfo> list = new ArrayList<NationCodeInfo>();

        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("lan", lan);

        // The endpoint comes from the DAO, and the request is unsigned. Only "lan" is posted as a
        // form field.
        String url = dao.search(InterfaceConfig.AREA_GET_COUNTRY_LIST);
        NationInfoDto dto = HttpInfoClient.getInstance().getNationInfoDtoByPost(url, params);

        // Code and message are copied only when a reply exists. A null reply cannot be told apart
        // from a parse failure, since both raise DecodeException(-2).
        if (dto == null) {
            throw new DecodeException(-2);
        }
        NationCode.setCode(dto.getCode());
        NationCode.setMsg(dto.getMsg());

        // 如果返回成功
        if ("0".equals(dto.getCode())) {
            // Success is the string "0", not a number. With any other code the list is never set,
            // and the caller reads the server's code and msg instead.
            JSONArray array = dto.getJsonArray();
            if (array != null) {
                try {
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject jsonVideo = array.getJSONObject(index);
                        NationCodeInfo nationcodeinfo = new NationCodeInfo();
                        // Every element must carry ncode, is_sms, display and pre_code. getString
                        // throws when any one is missing, which abandons the whole list and
                        // becomes DecodeException(-2).
                        nationcodeinfo.setNcode(jsonVideo.getString("ncode"));
                        nationcodeinfo.setIs_sms(jsonVideo.getString("is_sms"));
                        nationcodeinfo.setDisplay(jsonVideo.getString("display"));
                        nationcodeinfo.setPre_code(jsonVideo.getString("pre_code"));
                        list.add(nationcodeinfo);
                    }
                    // Set only after the loop has finished, so a caller never receives a partly
                    // filled list.
                    NationCode.setList(list);
                } catch (JSONException e) {
                    throw new DecodeException(-2);
                }
            }
        }
        return NationCode;
    }

    // 获取验证码
    public ReturnFalseCode getVerifyCode(String user_id/*区分不同手机用户*/, String token, String req_info/*手机号或者邮箱*/
            , String lan, String isres) throws DecodeException {

        // 封装url
        ReturnFalseCode returnFalseCode = new ReturnFalseCode();
        // The signature is computed over the action name taken from this URL. Changing the action
        // text here also changes what gets signed.
        String url = nowUrl + "?action=verifycode.req_send_code";
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        String action = HttpTools.getAction(url);
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", "YOUR_APP_ID");
        BaseInfo_Map_sign.put("ver", "1.0");
        BaseInfo_Map_sign.put("req_info", req_info);
        BaseInfo_Map_sign.put("lan", lan);
        BaseInfo_Map_sign.put("isres", isres);
        // The signature covers the base fields plus req_info, lan and isres. The same three values
        // are posted as form fields below, so every signed value has a matching field in the
        // request.
        String sign = SignUtils.getSign(token, BaseInfo_Map_sign);
        StringBuilder sb = HttpTools.getAllUrl(url, user_id, sign);

        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("req_info", req_info);
        params.put("lan", lan);
        params.put("isres", isres);
        // The signed URL comes from HttpTools.getAllUrl, not from this class's own four-argument
        // getAllUrl.
        BaseInfoDto dto = HttpInfoClient.getInstance().getBaseInfoDtoByPost(sb.toString(), params);

        if (null == dto) {
            throw new DecodeException(-2);
        }

        returnFalseCode.setCode(dto.getCode());
        returnFalseCode.setMsg(dto.getMsg());
        return returnFalseCode;

    }

    // 验证验证码
    public ReturnFalseCode proveVerifyCode(String req_info/*手机号或者邮箱*/, String verify_code/* 验证码*/)
            throws DecodeException {

        // 封装url
        String url = nowUrl + "?action=verify.verify_code";
        // The sign map built here is not passed to SignUtils. The request goes to the plain
        // nowUrl-based url, carrying only req_info and verify_code as form fields.
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("req_info", req_info);
        BaseInfo_Map_sign.put("verify_code", verify_code);

        ReturnFalseCode returnFalseCode = new ReturnFalseCode();

        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("req_info", req_info);
        params.put("verify_code", verify_code);
        // A null reply throws. Otherwise the server's code and msg are returned whatever their
        // value, so the caller decides whether the code was accepted.
        BaseInfoDto dto = HttpInfoClient.getInstance().getBaseInfoDtoByPost(url, params);

        // 判断返回值
        if (dto == null) {
            throw new DecodeException(-2);
        }
        returnFalseCode.setCode(dto.getCode());
        returnFalseCode.setMsg(dto.getMsg());
        return returnFalseCode;
    }

    /**
     * 基本信息
     * @throws DecodeException
     */
    public UserInfo getBaseUserInfo(String user_id, String app_id, String sign, String lan/* 语言*/
            , String token) throws DecodeException {

        // The action "userinfo.get_base_info" is fixed in the URL, so getAction yields exactly
        // that text for the signature.
        String url = nowUrl + "?action=userinfo.get_base_info";
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        String action = getAction(url);
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("lan", lan);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        // The sign map holds action, user_id, app_id, lan and ver. lan is also posted as a form
        // field, while the other values reach the server through the query that getAllUrl builds.
        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);

        UserInfo userinfo = new UserInfo();
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);
        // 封装参数key-value
        Map<String, String> params = new HashMap<String, String>();
        params.put("lan", lan);
        // The signed URL and the "lan" form field together make up the request.
        BaseInfoDto info = HttpInfoClient.getInstance().getBaseInfoDtoByPost(sb.toString(), params);

        if (info == null) {
            throw new DecodeException(-2);
        }
        try {
            // 设置返回JosnObject数据
            userinfo.setCode(info.getCode());
            // Code and msg are set before any field is parsed. Even so, a JSONException below
            // discards the whole UserInfo and the caller only sees DecodeException(-2).
            userinfo.setMsg(info.getMsg());
            JSONObject json = info.getJsonObject();
            // When the reply has a data object, every key read here must be present, because
            // getString throws on a missing key. A reply with no object returns just code and msg.
            if (json != null) {
                userinfo.setMobile(json.getString("mobile"));
                userinfo.setEmail(json.getString("email"));
                userinfo.setUser_name(json.getString("user_name"));
                userinfo.setIs_bind_email(json.getString("is_bind_email"));
                userinfo.setIs_bind_mobile(json.getString("is_bind_mobile"));
                userinfo.setSex(json.getString("sex"));
                userinfo.setNick_name(json.getString("nick_name"));
                userinfo.setSignature(json.getString("signature"));
                System.out.println("signature:" + json.getString("signature"));
                userinfo.setSet_face_time(json.getString("set_face_time"));


                // The server's "url" and "thumb" keys are stored as the face URL and the face
                // thumbnail.
                userinfo.setFace_url(json.getString("url"));
                userinfo.setFace_thumb(json.getString("thumb"));
                userinfo.setCountry(json.getString("country"));
                userinfo.setProvince(json.getString("province"));
                userinfo.setCity(json.getString("city"));

            }

        } catch (JSONException e) {
            throw new DecodeException(-2);
        }

        return userinfo;
    }

    /**
     * 设置昵称
     * @param name             手机用户昵称
     * @throws DecodeException
     */
    public ReturnFalseCode setUserName(String user_id, String app_id, String sign, String name/* 手机用户昵称*/
            , String token) throws DecodeException {

        // Signing pattern shared by the setters that follow. The URL comes first, then its action
        // name. The signature map holds action, user_id, app_id, ver and the changed field. The
        // URL is extended through getAllUrl with the fresh signature, and the changed field is
        // also posted in the body.
        String url = dao.search(InterfaceConfig.USER_SET_BASE);
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("name", name);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);

        ReturnFalseCode resultcode = new ReturnFalseCode();
        // The fresh signature sign1, not the incoming sign argument, is what goes into the URL.
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);
        System.out.println("sign:" + sign1);
        System.out.println("SB:" + sb.toString());
        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        // The value is posted under "name", the same key it was signed under. Changing one key
        // without the other would make the signature cover a field the server never receives.
        BaseInfoDto info = HttpInfoClient.getInstance().getBaseInfoDtoByPost(sb.toString(), params);

        // Only a missing reply throws. A reply carrying a failure code still returns normally,
        // with that code and message copied into resultcode.
        if (info == null) {
            throw new DecodeException(-2);
        }
        resultcode.setCode(info.getCode());
        resultcode.setMsg(info.getMsg());
        return resultcode;
    }

    /**
     * 设置用户手机号
     * @throws DecodeException
     */
    public ReturnFalseCode setUserTel(String user_id, String app_id, String sign, String tel
            /* 手机号*/, String token) throws DecodeException {

        // Same flow as setUserName, except the URL is a fixed nowUrl action rather than a DAO
        // lookup. The number is signed and posted under the key "mobile".
        String url = nowUrl + "?action=userinfo.set_base";
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("mobile", tel);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);

        ReturnFalseCode resultcode = new ReturnFalseCode();
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);
        System.out.println("sign:" + sign1);
        System.out.println("SB:" + sb.toString());

        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", tel);
        BaseInfoDto info = HttpInfoClient.getInstance().getBaseInfoDtoByPost(sb.toString(), params);

        if (info == null) {
            throw new DecodeException(-2);
        }
        resultcode.setCode(info.getCode());
        resultcode.setMsg(info.getMsg());
        return resultcode;
    }

    /**
     * 设置用户邮箱
     * @throws DecodeException
     */
    public ReturnFalseCode setUserEmail(String user_id, String app_id, String sign, String email
            /* 邮箱*/, String token) throws DecodeException {

        // Same flow as setUserTel, with the value signed and posted under "email".
        String url = nowUrl + "?action=userinfo.set_base";
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("email", email);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);

        ReturnFalseCode resultcode = new ReturnFalseCode();
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);
        System.out.println("sign:" + sign1);
        System.out.println("SB:" + sb.toString());

        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        BaseInfoDto info = HttpInfoClient.getInstance().getBaseInfoDtoByPost(sb.toString(), params);

        if (info == null) {
            throw new DecodeException(-2);
        }
        resultcode.setCode(info.getCode());
        resultcode.setMsg(info.getMsg());
        return resultcode;
    }

    /**
     * 设置用户性别
     * @throws DecodeException
     */
    public ReturnFalseCode setUserSex(String user_id, String app_id, String sign, String sex
            /* 性别*/, String token) throws DecodeException {

        // Same flow as setUserName, posting "sex" to the endpoint the DAO stores for
        // USER_SET_BASE.
        String url = dao.search(InterfaceConfig.USER_SET_BASE);
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("sex", sex);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);

        ReturnFalseCode resultcode = new ReturnFalseCode();
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);
        System.out.println("SBBBB:" + sb);

        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("sex", sex);
        BaseInfoDto info = HttpInfoClient.getInstance().getBaseInfoDtoByPost(sb.toString(), params);

        if (info == null) {
            throw new DecodeException(-2);
        }
        resultcode.setCode(info.getCode());
        resultcode.setMsg(info.getMsg());
        return resultcode;
    }

    /**
     * 设置地区
     *
     * @throws DecodeException
     */
    public ReturnFalseCode setUserArea(String user_id, String app_id, String sign,
                                       String ncode/* 国家码*/, String pcode/* 省*/, String ccode/* 市*/, String token) throws DecodeException {

        // The area endpoint takes three codes at once: country, province and city. All three are
        // signed and all three are posted, keeping the signed set and the sent set equal.
        String url = dao.search(InterfaceConfig.USER_SET_AREA);
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        // The insertion order here does not affect the HashMap passed to SignUtils, because a
        // HashMap keeps no insertion order.
        BaseInfo_Map_sign.put("ncode", ncode);
        BaseInfo_Map_sign.put("pcode", pcode);
        BaseInfo_Map_sign.put("ccode", ccode);

        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);

        ReturnFalseCode resultcode = new ReturnFalseCode();
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);

        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        // The same three keys as in the signature map. A null code is allowed by HashMap and is
        // passed on to the client as it stands.
        params.put("ncode", ncode);
        params.put("pcode", pcode);
        params.put("ccode", ccode);
        BaseInfoDto info = HttpInfoClient.getInstance().getBaseInfoDtoByPost(sb.toString(), params);

        if (info == null) {
            throw new DecodeException(-2);
        }
        resultcode.setCode(info.getCode());
        resultcode.setMsg(info.getMsg());
        return resultcode;
    }

    /**
     * 设置签名
     *
     * @throws DecodeException
     */
    public ReturnFalseCode setUserSign(String user_id, String app_id, String sign,
                                       String signature/* 签名*/, String token) throws DecodeException {

        // Same flow as setUserName. The only difference is that the field is the user's
        // "signature" text, signed and posted under that key.
        String url = dao.search(InterfaceConfig.USER_SET_BASE);
        System.out.println("url:" + url);
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);

        System.out.println("action:" + action);
        BaseInfo_Map_sign.put("user_id", user_id);
        System.out.println("user_id:" + user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        System.out.println("app_id:" + app_id);
        BaseInfo_Map_sign.put("signature", signature);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        System.out.println("ver:" + APP_VERSION);

        // sign1 is the request signature over the map above. It is unrelated to the user's
        // "signature" text with the similar name.
        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);
        System.out.println("sign:" + sign1);
        ReturnFalseCode resultcode = new ReturnFalseCode();
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);
        System.out.println("EEEEEEE:" + sb.toString());
        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("signature", signature);
        BaseInfoDto info = HttpInfoClient.getInstance().getBaseInfoDtoByPost(sb.toString(), params);

        if (info == null) {
            throw new DecodeException(-2);
        }
        resultcode.setCode(info.getCode());
        resultcode.setMsg(info.getMsg());
        return resultcode;
    }

    /**
     * 设置 绑定手机
     * @throws DecodeException
     */
    public ReturnFalseCode setUserBindTel(String user_id, String app_id, String sign, String token, String mobile, String vcode) throws DecodeException {


        // getAction looks for the first "?", so the extra "/" before it does not change the
        // action. It still yields "userinfo.set_base".
        String url = nowUrl + "/?action=userinfo.set_base";
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("user_id", user_id);
        // The signed app_id is the app_id argument, the same value the URL built below carries.
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("mobile", mobile);
        // Both the mobile number and its verification code are signed and posted, so the server
        // can check the code against the same number.
        BaseInfo_Map_sign.put("vcode", vcode);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);

        ReturnFalseCode resultcode = new ReturnFalseCode();
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);

        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        BaseInfoDto info = HttpInfoClient.getInstance().getBaseInfoDtoByPost(sb.toString(), params);

        if (info == null) {
            throw new DecodeException(-2);
        }
        resultcode.setCode(info.getCode());
        resultcode.setMsg(info.getMsg());
        return resultcode;

    }

    /**
     * 用户扩展信息
     * @throws DecodeException
     */
    public Contact getContactMode(String user_id, String app_id, String sign, String token)
            throws DecodeException {
        // Reads the user's extended contact fields. No form parameters are sent, so null is passed
        // as the params map below.
        String url = dao.search(InterfaceConfig.USER_GET_CONTACT);
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);
        Contact contact = new Contact();
        ContactDetail cd = new ContactDetail();
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);

        // Passing null params makes this a post whose data lies entirely in the signed URL.
        BaseInfoDto info = HttpInfoClient.getInstance().getBaseInfoDtoByPost(sb.toString(), null);
        if (info == null) {
            throw new DecodeException(-2);
        }
        try {
            contact.setCode(info.getCode());
            contact.setMsg(info.getMsg());
            JSONObject json = info.getJsonObject();
            // When the reply has no data object, an empty ContactDetail is still attached. Callers
            // therefore get a non-null detail whenever no exception is thrown.
            if (json != null) {

                cd.setEmail(json.getString("email"));
                cd.setMobile(json.getString("mobile"));
                // "0" 表示未设置QQ
                if ("0".equals(json.getString("qq"))) {
                    // An empty string stands in for the server's "0", so display code does not
                    // show "0" as a QQ number.
                    cd.setQq("");
                } else {
                    cd.setQq(json.getString("qq"));
                }

                cd.setWeibo(json.getString("weibo"));
                cd.setFacebook(json.getString("facebook"));
                cd.setTwitter(json.getString("twitter"));

            }
            // Attached after the optional parsing, so it is set on both the data and the no-data
            // paths.
            contact.setContactDetail(cd);
        } catch (JSONException e) {
            throw new DecodeException(-2);
        }
        return contact;
    }

    /**
     * 好友列表: the user's friends (friend.list), as contact rows without a head picture.
     * @throws DecodeException
     */
    public List<Contact> getFriendList(String user_id, String app_id, String token) throws DecodeException {
        // Unlike the other readers, this method treats any non-"0" code or a missing array as an
        // error. It then throws DecodeException(-2) rather than returning code and msg.
        String url = dao.search(InterfaceConfig.FRIEND_LIST);
        Map<String, String> signMap = new HashMap<String, String>();
        signMap.put("action", getAction(url));
        signMap.put("user_id", user_id);
        signMap.put("app_id", app_id);
        signMap.put("ver", APP_VERSION);
        String sign = SignUtils.getSign(token, signMap);
        NationInfoDto info = HttpInfoClient.getInstance().getNationInfoDtoByPost(
                getAllUrl(url, user_id, app_id, sign).toString(), null);
        // The order of these checks matters. info is tested for null before getCode and
        // getJsonArray are called on it.
        if (info == null || !"0".equals(info.getCode()) || info.getJsonArray() == null) {
            throw new DecodeException(-2);
        }
        List<Contact> friends = new ArrayList<Contact>();
        for (int i = 0; i < info.getJsonArray().length(); i++) {
            // optJSONObject and optString do not throw on missing data. An element without, say,
            // "remark" gets the empty string that optString returns for an absent key.
            JSONObject json = info.getJsonArray().optJSONObject(i);
            Contact friend = new Contact();
            friend.setId(json.optString("user_id"));
            friend.setName(json.optString("user_name"));
            friend.setNickName(json.optString("nick_name"));
            friend.setRemark(json.optString("remark"));
            friend.setSignature(json.optString("signature"));
            // The friend list reply carries no picture, so each row gets an empty picture URL
            // rather than null.
            friend.setPurikuraUrl("");
            friends.add(friend);
        }
        return friends;
    }

    /**
     * 设置联系方式
     * @throws DecodeException
     */
    public ReturnFalseCode setUpdateContact(String user_id, String app_id/* 应用号码*/
            , String sign, String qq/* qq*/, String weibo/* 微博*/, String facebook/* facebook*/
            , String twitter/*twitter*/, String token/* 用户token*/) throws DecodeException {
        // All four contact fields are signed and posted together. A call that changes one of them
        // still sends the other three as given.
        String url = dao.search(InterfaceConfig.USER_SET_EXT);
        String action = getAction(url);
        // 封装url签名
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        // These four keys must match the form keys below one for one, or the signature will cover
        // values the server does not receive.
        BaseInfo_Map_sign.put("qq", qq);
        BaseInfo_Map_sign.put("weibo", weibo);
        BaseInfo_Map_sign.put("facebook", facebook);
        BaseInfo_Map_sign.put("twitter", twitter);

        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);

        ReturnFalseCode resultcode = new ReturnFalseCode();
        // 封装url
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);
        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("qq", qq);
        params.put("weibo", weibo);
        params.put("facebook", facebook);
        params.put("twitter", twitter);
        BaseInfoDto info = HttpInfoClient.getInstance().getBaseInfoDtoByPost(sb.toString(), params);

        if (info == null) {
            throw new DecodeException(-2);
        }
        resultcode.setCode(info.getCode());
        resultcode.setMsg(info.getMsg());
        return resultcode;
    }

    public ReturnFalseCode setUpdateShouji(String user_id, String app_id, String sign, String tel
            /* 用户手机*/, String token/* 用户token*/) throws DecodeException {

        // Same signed flow as setUserTel, but aimed at the fixed "userinfo.set_ext" action instead
        // of "userinfo.set_base".
        String url = nowUrl + "?action=userinfo.set_ext";
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        BaseInfo_Map_sign.put("mobile", tel);

        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);

        ReturnFalseCode resultcode = new ReturnFalseCode();
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);
        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", tel);
        BaseInfoDto info = HttpInfoClient.getInstance().getBaseInfoDtoByPost(sb.toString(), params);
        if (info == null) {
            throw new DecodeException(-2);
        }
        resultcode.setCode(info.getCode());
        resultcode.setMsg(info.getMsg());
        return resultcode;
    }

    /**
     * 获取全部国家
     * @param lan           当前语言
     */
    public NationCode getAllNations(String lan, String user_id, String app_id, String sign, String token) throws DecodeException {

        // 封装url
        String url = dao.search(InterfaceConfig.AREA_GET_COUNTRY);
        System.out.println("地区url：" + url);
        // Signed list reader. The signature covers lan along with the base fields, and lan is also
        // posted.
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("lan", lan);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);

        NationCode NationCode = new NationCode();
        List<NationCodeInfo> list = new ArrayList<NationCodeInfo>();
        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("lan", lan);
        // The URL is built only after the params map, but the order does not matter. Both are
        // finished before the post goes out.
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);
        System.out.println("地区SB：" + sb);

        NationInfoDto info = HttpInfoClient.getInstance().getNationInfoDtoByPost(sb.toString(), params);
        if (info == null) {
            throw new DecodeException(-2);
        }
        try {
            // Code and msg are always copied before parsing. With a code other than "0", the
            // returned object has them but no list set by this method.
            NationCode.setCode(info.getCode());
            NationCode.setMsg(info.getMsg());
            // 如果返回成功
            if ("0".equals(info.getCode())) {
                JSONArray array = info.getJsonArray();
                if (array != null) {
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject jsonVideo = array.getJSONObject(index);
                        NationCodeInfo nationcodeinfo = new NationCodeInfo();
                        // Unlike getNationCodeInfos, only "ncode" and "display" are read here, so
                        // replies need not carry is_sms or pre_code.
                        nationcodeinfo.setNcode(jsonVideo.getString("ncode"));
                        nationcodeinfo.setDisplay(jsonVideo.getString("display"));

                        list.add(nationcodeinfo);
                    }
                    NationCode.setList(list);
                }
            }
        } catch (JSONException e) {
            throw new DecodeException(-2);
        }
        return NationCode;
    }

    /**
     * 获取全部省份
     * @throws DecodeException
     */
    public ProvinceCode getAllProvince(String lan, String user_id, String app_id, String sign, String ncode/*国家代码*/
            , String token) throws DecodeException {
        // 封装url
        String url = dao.search(InterfaceConfig.AREA_GET_PROVINCE);
        // Same pattern as getAllNations, narrowed to the provinces of the country in ncode.
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("lan", lan);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        // ncode is both signed and posted, so the province list is tied to the country the
        // signature was made for.
        BaseInfo_Map_sign.put("ncode", ncode);

        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);

        ProvinceCode provinceCode = new ProvinceCode();
        List<ProvinceInfo> list = new ArrayList<ProvinceInfo>();
        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("lan", lan);
        params.put("ncode", ncode);
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);
        NationInfoDto info = HttpInfoClient.getInstance().getNationInfoDtoByPost(sb.toString(), params);
        if (info == null) {
            throw new DecodeException(-2);
        }
        try {
            // A non-"0" code leaves the list unset and returns only the server's code and msg.
            provinceCode.setCode(info.getCode());
            provinceCode.setMsg(info.getMsg());
            // 如果返回成功
            if ("0".equals(info.getCode())) {
                JSONArray array = info.getJsonArray();
                if (array != null) {
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject jsonVideo = array.getJSONObject(index);
                        ProvinceInfo province = new ProvinceInfo();
                        province.setPcode(jsonVideo.getString("pcode"));
                        province.setDisplay(jsonVideo.getString("display"));


                        list.add(province);
                    }
                    // Each province must have "pcode" and "display". One element missing either
                    // key makes the whole call fail with DecodeException(-2).
                    provinceCode.setList(list);
                }
            }
        } catch (JSONException e) {
            throw new DecodeException(-2);
        }
        return provinceCode;
    }

    /**
     * 获取全部城市
     * @throws DecodeException
     */
    public CityCode getAllCity(String lan, String user_id, String app_id, String sign, String pcode/*省份代码*/
            , String token) throws DecodeException {
        // 封装url
        String url = dao.search(InterfaceConfig.AREA_GET_CITY);
        // Same pattern again, listing the cities of the province in pcode.
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("lan", lan);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        // pcode is signed here and posted below, mirroring how getAllProvince handles ncode.
        BaseInfo_Map_sign.put("pcode", pcode);

        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);

        CityCode cityCode = new CityCode();
        List<CityInfo> list = new ArrayList<CityInfo>();
        // 封装参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("lan", lan);
        params.put("pcode", pcode);
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);
        NationInfoDto info = HttpInfoClient.getInstance().getNationInfoDtoByPost(sb.toString(), params);
        if (info == null) {
            throw new DecodeException(-2);
        }
        try {
            cityCode.setCode(info.getCode());
            cityCode.setMsg(info.getMsg());
            // 如果返回成功
            if ("0".equals(info.getCode())) {
                JSONArray array = info.getJsonArray();
                if (array != null) {
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject jsonVideo = array.getJSONObject(index);
                        CityInfo city = new CityInfo();
                        city.setCcode(jsonVideo.getString("ccode"));
                        city.setDisplay(jsonVideo.getString("display"));

                        list.add(city);
                    }
                    // Set only on success with a non-null array. Otherwise callers must read the
                    // code and msg instead.
                    cityCode.setList(list);
                }
            }
        } catch (JSONException e) {
            throw new DecodeException(-2);
        }
        return cityCode;
    }

    /**
     * 设置用户头像
     * @param pic            要上传的用户头像在本地的路径
     * @throws DecodeException
     */
    public ReturnFalseCode setUserHead(String user_id, String pic/* 用户头像在本地存储路径 */, String sign, String app_id, String token) throws DecodeException {

        // Signs only the base fields. The picture travels as a multipart file part, outside the
        // signature.
        String url = dao.search(InterfaceConfig.USER_SET_FACE);
        String action = getAction(url);
        Map<String, String> BaseInfo_Map_sign = new HashMap<String, String>();
        BaseInfo_Map_sign.put("action", action);
        BaseInfo_Map_sign.put("user_id", user_id);
        BaseInfo_Map_sign.put("app_id", app_id);
        BaseInfo_Map_sign.put("ver", APP_VERSION);
        String sign1 = SignUtils.getSign(token, BaseInfo_Map_sign);

        ReturnFalseCode info = new ReturnFalseCode();
        // The signed query parameters ride on the URL, while the body carries only the file.
        StringBuilder sb = getAllUrl(url, user_id, app_id, sign1);

        HttpResponse response;
        try {
            // The file at path pic becomes the part named "pic". The local path is read when the
            // request is sent, not here.
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("pic",
                    new FileBody(new File(pic)));
            HttpPost httppost = new HttpPost(sb.toString());
            httppost.setEntity(multipartEntity);
            // A new client is created for each upload. This request does not go through
            // HttpInfoClient.
            HttpClient httpclient = new DefaultHttpClient();
            response = httpclient.execute(httppost);
        } catch (UnsupportedEncodingException e) {
            throw new DecodeException(-1);
        } catch (ClientProtocolException e) {
            throw new DecodeException(-1);
        } catch (IOException e) {
            throw new DecodeException(-1);
        }
        // Only status 200 reads the body. Any other status skips parsing and ends in
        // DecodeException(-2).
        if (response.getStatusLine().getStatusCode() == 200) {

            try {
                // The whole response body is read as a string and logged before it is parsed as
                // JSON.
                String msg = EntityUtils.toString(response.getEntity());
                Log.i("yb", msg);
                // The body must be a JSON object that carries "code" and "msg". A body that is not
                // JSON, or lacks either key, raises JSONException, which becomes -2.
                JSONObject json = new JSONObject(msg);
                if (json != null) {
                    info.setCode(json.getString("code"));
                    info.setMsg(json.getString("msg"));
                    // When there is no "data" key, the JSON object is left untouched. When the key
                    // exists, it is either cleared or replaced.
                    if (json.has("data")) {
                        // An empty string or the literal text "null" counts as no data. Both set a
                        // null object, so getJSONObject is never asked to parse those strings.
                        if ("".equals(json.getString("data"))
                                || "null".equals(json.getString("data"))) {
                            info.setJsonObject(null);
                        } else {
                            // Any other data value must itself be a JSON object, or getJSONObject
                            // throws and the call ends with -2.
                            info.setJsonObject(json.getJSONObject("data"));
                        }
                    }
                }

            } catch (ParseException e) {
                // Failures while reading the body map to -1, the same code as transport failures.
                // Malformed JSON is kept separate as -2.
                throw new DecodeException(-1);
            } catch (IOException e) {
                throw new DecodeException(-1);
            } catch (JSONException e) {
                throw new DecodeException(-2);
            }

        } else {
            throw new DecodeException(-2);
        }

        // On success this returns the server's code and msg, whatever that code is. Callers must
        // still check the code to know whether the picture was accepted.
        return info;
    }

}
