package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.mvp.model.api.service.ThemeApi;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.SoftDownListResponse;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Software search model; both calls use the theme API.
 */
public class SeekSoftModel extends BaseModel implements com.renvenix.easydiag.contract.model.SoftModel {
    com.google.gson.Gson gson;
    Application application;

    public SeekSoftModel(com.jess.arms.integration.IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shares its signature with the SoftDetailsModel method, so both screens send the same
     * request.
     */
    @Override
    public Observable<BaseResponse> addDiagnosis(String URL, Map<String, String> headMap, String userId, String sign, int timeZone, String softId, String deviceSn, String reserve, String reserve2) {
        return mRepositoryManager.obtainRetrofitService(ThemeApi.class).addDiagnosis(URL,headMap,userId, sign, timeZone, softId, deviceSn, reserve, reserve2);

    }

    /**
     * Calls the API's getSoftList; brand and model ids are passed as strings as given.
     */
    @Override
    public Observable<SoftDownListResponse> getSoftList(String URL, Map<String, String> headMap, String userId, String sign, int timeZone, String searchType, String carBrandIds, String modelIds, String countryId) {
        return mRepositoryManager.obtainRetrofitService(ThemeApi.class).getSoftList(URL,headMap,userId, sign, timeZone, searchType, carBrandIds, modelIds, countryId);

    }

}
