package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.mvp.model.api.service.ThemeApi;
import com.renvenix.easydiag.mvp.model.api.service.WalletApi;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.SoftDetails;
import com.renvenix.easydiag.mvp.model.entity.SoftPayInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftPdfId;
import com.renvenix.easydiag.mvp.model.entity.UpdateInfo;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Soft details model spread over the theme and wallet APIs.
 */
public class SoftDetailsModel extends BaseModel implements com.renvenix.easydiag.module.contract.SoftDetailsModel {
    com.google.gson.Gson gson;
    Application application;

    public SoftDetailsModel(com.jess.arms.c.l repositoryManager) {
        super(repositoryManager);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Soft id is an int here but a String in the other calls on this model.
     */
    @Override
    public Observable<BaseResponse<SoftDetails>> a(String URL ,Map<String, String> headMap,String userId, String sign, int timeZone, int softId, String sn, String deviceSn, String brandId) {
        return a.a(ThemeApi.class).a(URL,headMap,userId, sign, timeZone, softId, sn, deviceSn, brandId);
    }

    /**
     * Price info goes through the wallet API even though the method is b.
     */
    @Override
    public Observable<BaseResponse<SoftPayInfo>> b(String URL, Map<String, String> headerParameter, String userId, String sign, int timeZone, String countryId,String versionId, String deviceSnCode, String userCarTypeId, String deviceType) {
        return a.a(WalletApi.class).a(URL,headerParameter,userId,sign, timeZone,  countryId, versionId,  deviceSnCode, userCarTypeId, deviceType );
    }

    @Override
    public Observable<BaseResponse> a(String URL, Map<String, String> headMap, String userId, String sign, int timeZone, String softId, String deviceSn, String reserve, String reserve2) {
        return a.a(ThemeApi.class).a(URL,headMap,userId,sign, timeZone, softId,  deviceSn, reserve, reserve2);
    }

    /**
     * Implements b yet calls the API's a; note device serial precedes soft id.
     */
    @Override
    public Observable<BaseResponse<SoftPdfId>> b(String URL, Map<String, String> headerParameter, String userId, String sign, int timeZone, String deviceSn, String softId) {
        return a.a(ThemeApi.class).a(URL,headerParameter,userId, sign, timeZone, deviceSn, softId);
    }

    /**
     * Takes a timestamp and request code instead of a time zone, unlike the other calls here.
     */
    @Override
    public Observable<BaseResponse<UpdateInfo>> a(String URL, Map<String, String> headerParameter, String userId, String sign, String timeStamp, int requestCode, String deviceSn) {
        return a.a(ThemeApi.class).a(URL,headerParameter,userId,sign,timeStamp,requestCode,deviceSn);
    }
}
