package com.renvenix.easydiag.mvp.model.api.service;

import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.BoxInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftMaxVersion;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Diagnosis box calls.
 */
public interface BoxApi {
    /** easydiagjp.getDiagboxList: the user's boxes; status "1" marks the default one. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<BoxInfo>>> getDiagboxList(@Url String url, @HeaderMap Map<String, String> header,
                                                           @Field("app_id") String appId, @Field("ver") String ver,
                                                           @Field("user_id") int userId, @Field("sign") String sign);

    /** easydiagjp.setDefaultDiagbox. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse> setDefaultDiagbox(@Url String url, @HeaderMap Map<String, String> header,
                                               @Field("app_id") String appId, @Field("ver") String ver,
                                               @Field("user_id") int userId, @Field("id") Long id,
                                               @Field("serialNo") String serialNo, @Field("sign") String sign);

    /** publicsoftserviceNews: the newest firmware for the box (unsigned). */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<SoftMaxVersion>> getSoftMaxVersion(@Url String url, @Field("cc") int cc,
                                                               @Field("productSerialNo") String productSerialNo,
                                                               @Field("versionNo") String versionNo,
                                                               @Field("displayLan") String displayLan,
                                                               @Field("clientType") String clientType);

    /** easydiagjp.addDiagbox: binds and activates a box with its password (a licence check). */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse> addDiagbox(@Url String url, @HeaderMap Map<String, String> header,
                                        @Field("app_id") String appId, @Field("ver") String ver,
                                        @Field("user_id") int userId, @Field("serialNo") String serialNo,
                                        @Field("password") String password, @Field("sign") String sign);
}
