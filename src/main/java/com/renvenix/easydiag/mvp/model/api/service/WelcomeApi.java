package com.renvenix.easydiag.mvp.model.api.service;

import com.renvenix.easydiag.mvp.model.entity.BaseInfoResp;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.ConfigDown;
import com.renvenix.easydiag.mvp.model.entity.LoginInfoResp;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Start, login and account calls. Each URL comes from the service-URL table (UrlCache), except the config URL.
 */
public interface WelcomeApi {
    /** The service-URL table (config_service.urls). */
    @GET
    Observable<BaseResponse<ConfigDown>> getConfigDown(@Url String url);

    /** easydiagjp.getBaseInfo, signed with the user's token. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<BaseInfoResp>> getBaseInfo(@Url String url, @HeaderMap Map<String, String> header,
                                                       @Field("user_id") Integer userId, @Field("ver") String ver,
                                                       @Field("app_id") String appId, @Field("apkBit") String apkBit,
                                                       @Field("sign") String sign);

    /** easydiagjp.login (unsigned). */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<LoginInfoResp>> login(@Url String url, @HeaderMap Map<String, String> header,
                                                  @Field("email") String email, @Field("password") String password,
                                                  @Field("app_id") String appId);

    /** easydiagjp.sendEms: sends the e-mail code for event "register" or "resetpwd" (signed with ""). */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse> sendEmailCode(@Url String url, @HeaderMap Map<String, String> header,
                                           @Field("app_id") String appId, @Field("ver") String ver,
                                           @Field("email") String email, @Field("event") String event,
                                           @Field("sign") String sign);

    /** easydiagjp.register (unsigned; the e-mail code proves the address). */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse> register(@Url String url, @HeaderMap Map<String, String> header,
                                      @Field("email") String email, @Field("code") String code,
                                      @Field("password") String password, @Field("app_id") String appId);

    /** easydiagjp.forgetPassword: sets a new password (unsigned; the e-mail code proves the address). */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse> resetPassword(@Url String url, @HeaderMap Map<String, String> header,
                                           @Field("email") String email, @Field("code") String code,
                                           @Field("password") String password, @Field("app_id") String appId);
}
