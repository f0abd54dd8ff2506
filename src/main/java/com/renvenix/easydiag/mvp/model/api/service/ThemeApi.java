package com.renvenix.easydiag.mvp.model.api.service;

import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.DetectResp;
import com.renvenix.easydiag.mvp.model.entity.SoftDetails;
import com.renvenix.easydiag.mvp.model.entity.SoftDownListResponse;
import com.renvenix.easydiag.mvp.model.entity.SoftInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftPdfId;
import com.renvenix.easydiag.mvp.model.entity.UpdateInfo;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Diagnostic software calls. Every call is signed over the fields it sends (SignUtils.sign).
 */
public interface ThemeApi {
    /** easydiagjp.diagnosisRecord: the software added to diagnosis on box sn. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<SoftInfo>>> getDiagRecord(@Url String url, @HeaderMap Map<String, String> header,
                                                           @Field("app_id") String appId, @Field("ver") String ver,
                                                           @Field("user_id") int userId, @Field("sn") String sn,
                                                           @Field("page") String page, @Field("pageSize") String pageSize,
                                                           @Field("apkBit") String apkBit, @Field("sign") String sign);

    /** easydiagjp.diagSoftList: the software of an area ("" = all), filtered by key ("" = all). */
    @FormUrlEncoded
    @POST
    Observable<SoftDownListResponse> getSoftList(@Url String url, @HeaderMap Map<String, String> header,
                                                 @Field("app_id") String appId, @Field("ver") String ver,
                                                 @Field("user_id") int userId, @Field("area") String area,
                                                 @Field("key") String key, @Field("apkBit") String apkBit,
                                                 @Field("sign") String sign);

    /** easydiagjp.addDiagnosis: adds a software to box sn (refused unless it is free or bought). */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse> addDiagnosis(@Url String url, @HeaderMap Map<String, String> header,
                                          @Field("app_id") String appId, @Field("ver") String ver,
                                          @Field("user_id") int userId, @Field("product_id") String productId,
                                          @Field("sn") String sn, @Field("apkBit") String apkBit,
                                          @Field("sign") String sign);

    /** easydiagjp.getReportList (ApiKeys.reportUrl): diagnosis reports of a box. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<DetectResp>>> getReportList(@Url String url, @HeaderMap Map<String, String> header,
                                                             @Field("app_id") String appId, @Field("ver") String ver,
                                                             @Field("user_id") int userId,
                                                             @Field("serial_number") String serialNo,
                                                             @Field("diagnose_type") String diagnoseType,
                                                             @Field("page") int page, @Field("size") int size,
                                                             @Field("sign") String sign);

    /** easydiagjp.getDiagSoftDetail: one software with its price and the user's paid use. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<SoftDetails>> getSoftDetails(@Url String url, @HeaderMap Map<String, String> header,
                                                         @Field("app_id") String appId, @Field("ver") String ver,
                                                         @Field("user_id") int userId, @Field("product_id") int productId,
                                                         @Field("sn") String sn, @Field("apkBit") String apkBit,
                                                         @Field("sign") String sign);

    /** easydiagjp.getDiagSoftDoc: the document package of a software. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<SoftPdfId>> getSoftDoc(@Url String url, @HeaderMap Map<String, String> header,
                                                   @Field("app_id") String appId, @Field("ver") String ver,
                                                   @Field("user_id") int userId, @Field("product_id") String productId,
                                                   @Field("sign") String sign);

    /** easydiagjp.checkUpdate: the newest diagnosis app for this CPU width. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<UpdateInfo>> checkUpdate(@Url String url, @HeaderMap Map<String, String> header,
                                                     @Field("app_id") String appId, @Field("ver") String ver,
                                                     @Field("apkBit") String apkBit, @Field("user_id") int userId,
                                                     @Field("sign") String sign);
}
