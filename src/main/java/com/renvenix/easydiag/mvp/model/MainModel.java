package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.mvp.model.api.service.BoxApi;
import com.renvenix.easydiag.mvp.model.api.service.ThemeApi;
import com.renvenix.easydiag.mvp.model.api.service.WalletApi;
import com.renvenix.easydiag.mvp.model.api.service.WelcomeApi;
import com.renvenix.easydiag.mvp.model.entity.BannerBean;
import com.renvenix.easydiag.mvp.model.entity.BaseInfoResp;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.BoxInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftInfo;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Main screen model, spread over the theme, welcome, box and wallet APIs.
 */
public class MainModel extends BaseModel implements com.renvenix.easydiag.contract.model.MainModel {
    com.google.gson.Gson gson;
    Application application;

    public MainModel(com.jess.arms.integration.IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Soft list query; every filter is forwarded as a string, and the result is returned without
     * caching.
     */
    @Override
    public Observable<BaseResponse<List<SoftInfo>>> getDiagRecord(String URL,  Map<String, String> headMap, String userId, String sign, int timeZone, String deviceSn, String type, String countryId, String softType, String deviceType) {
        Observable<BaseResponse<List<SoftInfo>>> call = mRepositoryManager.obtainRetrofitService(ThemeApi.class).getDiagRecord(URL, headMap, userId, sign, timeZone, deviceSn, type, countryId, softType, deviceType);
        return call;
    }

    /**
     * The base info call takes no user id, unlike the box and soft calls beside it.
     */
    @Override
    public Observable<BaseResponse<BaseInfoResp>> getBaseInfo(String URL,Map<String, String> headParameter, Integer timeZoneCode, String sign, String deviceSn, String countryId, String deviceType) {
        Observable<BaseResponse<BaseInfoResp>> call = mRepositoryManager.obtainRetrofitService(WelcomeApi.class).getBaseInfo(URL,headParameter,timeZoneCode, sign, deviceSn, countryId, deviceType);
        return call;
    }

    /**
     * The last argument is a country, unlike the box list call that passes a device code.
     */
    @Override
    public Observable<BaseResponse<List<BoxInfo>>> getDiagboxList(String URL,Map<String, String> headParameter, String userId, String sign, int timeZone,String country) {
        return mRepositoryManager.obtainRetrofitService(BoxApi.class).getDiagboxList(URL,headParameter,userId, sign, timeZone, country);

    }

    /**
     * Banner request goes through the wallet API; direction is passed as an int.
     */
    @Override //广告
    public Observable<BaseResponse<List<BannerBean>>> getBanner(String URL,Map<String, String> headParameter, String timeStamp, String userId, String sign, int direction, String deviceSn) {
        return mRepositoryManager.obtainRetrofitService(WalletApi.class).getBanner(URL,headParameter,timeStamp, userId, sign, direction,  deviceSn);

    }
}
