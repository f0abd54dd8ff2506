package com.renvenix.easydiag.mvp.model.api.service;

import com.renvenix.easydiag.mvp.model.entity.BannerBean;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.OrderDetails;
import com.renvenix.easydiag.mvp.model.entity.SoftPayInfo;
import com.renvenix.easydiag.mvp.model.entity.WalletLogInfo;
import com.renvenix.easydiag.mvp.model.entity.WalletOrder;
import com.renvenix.easydiag.mvp.model.entity.WalletSetting;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Wallet, order and advert calls. Orders are paid on the server's pay page; they answer unpaid.
 */
public interface WalletApi {
    /** easydiagjp.advlist: the adverts of a type ("0" = home banner). */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<BannerBean>>> getBanner(@Url String url, @HeaderMap Map<String, String> header,
                                                         @Field("type") String type, @Field("app_id") String appId,
                                                         @Field("ver") String ver, @Field("user_id") int userId,
                                                         @Field("sign") String sign);

    /** easydiagjp.getRechargesetting: the recharge amounts offered. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<WalletSetting>> getRechargeSetting(@Url String url, @HeaderMap Map<String, String> header,
                                                               @Field("app_id") String appId, @Field("ver") String ver,
                                                               @Field("user_id") int userId, @Field("sign") String sign);

    /** easydiagjp.createRechargeOrder: an unpaid recharge order and its pay page. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<WalletOrder>> createRechargeOrder(@Url String url, @HeaderMap Map<String, String> header,
                                                              @Field("app_id") String appId, @Field("ver") String ver,
                                                              @Field("user_id") int userId, @Field("money") String money,
                                                              @Field("sign") String sign);

    /** easydiagjp.orderList: the user's orders of a type ("diagSoft"), newest first. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<OrderDetails>>> getOrderList(@Url String url, @HeaderMap Map<String, String> header,
                                                              @Field("app_id") String appId, @Field("ver") String ver,
                                                              @Field("user_id") int userId,
                                                              @Field("orderType") String orderType,
                                                              @Field("page") int page, @Field("pageSize") int pageSize,
                                                              @Field("sign") String sign);

    /** easydiagjp.createDiagSoftOrder: an unpaid order for a software's price option. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<SoftPayInfo>> createPayOrder(@Url String url, @HeaderMap Map<String, String> header,
                                                         @Field("app_id") String appId, @Field("ver") String ver,
                                                         @Field("user_id") int userId,
                                                         @Field("product_id") String productId,
                                                         @Field("goods_spec_id") String specId, @Field("sn") String sn,
                                                         @Field("pay_type") String payType, @Field("sign") String sign);

    /** easydiagjp.walletLog: the balance and one page of the wallet log. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<WalletLogInfo>> getWalletLogs(@Url String url, @HeaderMap Map<String, String> header,
                                                          @Field("app_id") String appId, @Field("ver") String ver,
                                                          @Field("user_id") int userId, @Field("page") int page,
                                                          @Field("pageSize") int pageSize, @Field("sign") String sign);
}
