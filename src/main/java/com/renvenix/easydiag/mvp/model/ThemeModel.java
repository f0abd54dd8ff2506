/*
 * Model layer for two diagnosis-software requests. Each method gets the ThemeApi service from the
 * repository manager held by BaseModel and forwards its arguments to the ThemeApi method of the
 * same name. It returns that Observable with no mapping, caching or error handling.
 */
package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.contract.model.SoftModel;
import com.renvenix.easydiag.mvp.model.api.service.ThemeApi;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.SoftDownListResponse;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

public class ThemeModel extends BaseModel implements SoftModel {
    com.google.gson.Gson gson;
    Application application;

    public ThemeModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<BaseResponse> addDiagnosis(String url, Map<String, String> header, String user_id, String code, int screen, String lang, String product_id, String product_list, String sn) {
        // All nine arguments pass through unchanged and in the same order, so any checking of
        // them, such as for null or empty values, is left to ThemeApi and the server.
        return mRepositoryManager.obtainRetrofitService(ThemeApi.class).addDiagnosis(url, header, user_id, code, screen, lang, product_id, product_list, sn);
    }

    @Override
    public Observable<SoftDownListResponse> getSoftList(String url, Map<String, String> header, String user_id, String code, int screen, String lang, String product_id, String product_list, String sn) {
        // Same parameter list as addDiagnosis, but the response body is typed as a list of
        // DiagSoftInfo.
        return mRepositoryManager.obtainRetrofitService(ThemeApi.class).getSoftList(url, header, user_id, code, screen, lang, product_id, product_list, sn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
