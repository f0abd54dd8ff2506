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
public class SoftDetailsModel extends BaseModel implements com.renvenix.easydiag.contract.model.SoftDetailsModel {
    com.google.gson.Gson gson;
    Application application;

    public SoftDetailsModel(com.jess.arms.integration.IRepositoryManager repositoryManager) {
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
    public Observable<BaseResponse<SoftDetails>> getSoftDetails(String URL ,Map<String, String> headMap,String userId, String sign, int timeZone, int softId, String sn, String deviceSn, String brandId) {
        return mRepositoryManager.obtainRetrofitService(ThemeApi.class).getSoftDetails(URL,headMap,userId, sign, timeZone, softId, sn, deviceSn, brandId);
    }

    /**
     * Price info goes through the wallet API.
     */
    @Override
    public Observable<BaseResponse<SoftPayInfo>> createPayOrder(String URL, Map<String, String> headerParameter, String userId, String sign, int timeZone, String countryId,String versionId, String deviceSnCode, String userCarTypeId, String deviceType) {
        return mRepositoryManager.obtainRetrofitService(WalletApi.class).createPayOrder(URL,headerParameter,userId,sign, timeZone,  countryId, versionId,  deviceSnCode, userCarTypeId, deviceType );
    }

    @Override
    public Observable<BaseResponse> addDiagnosis(String URL, Map<String, String> headMap, String userId, String sign, int timeZone, String softId, String deviceSn, String reserve, String reserve2) {
        return mRepositoryManager.obtainRetrofitService(ThemeApi.class).addDiagnosis(URL,headMap,userId,sign, timeZone, softId,  deviceSn, reserve, reserve2);
    }

    /**
     * Calls the API's getSoftDoc; note device serial precedes soft id.
     */
    @Override
    public Observable<BaseResponse<SoftPdfId>> getSoftDoc(String URL, Map<String, String> headerParameter, String userId, String sign, int timeZone, String deviceSn, String softId) {
        return mRepositoryManager.obtainRetrofitService(ThemeApi.class).getSoftDoc(URL,headerParameter,userId, sign, timeZone, deviceSn, softId);
    }

    /**
     * Takes a timestamp and request code instead of a time zone, unlike the other calls here.
     */
    @Override
    public Observable<BaseResponse<UpdateInfo>> checkUpdate(String URL, Map<String, String> headerParameter, String userId, String sign, String timeStamp, int requestCode, String deviceSn) {
        return mRepositoryManager.obtainRetrofitService(ThemeApi.class).checkUpdate(URL,headerParameter,userId,sign,timeStamp,requestCode,deviceSn);
    }
}
