/*
 * Model for the welcome flow with two pass-through requests to WelcomeApi, both obtained from
 * BaseModel's repository manager. One is a configuration fetch that needs only a url; the other is
 * a base-info fetch that also carries headers and user fields.
 */
package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.contract.model.IWelcomeModel;
import com.renvenix.easydiag.mvp.model.api.service.WelcomeApi;
import com.renvenix.easydiag.mvp.model.entity.BaseInfoResp;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.ConfigDown;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

public class WelcomeModel extends BaseModel implements IWelcomeModel {
    com.google.gson.Gson gson;
    Application application;

    public WelcomeModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Observable<BaseResponse<ConfigDown>> getConfigDown(String url) {
        // Only the url is passed, so no header map or user fields travel with this call from here.
        return mRepositoryManager.obtainRetrofitService(WelcomeApi.class).getConfigDown(url);
    }

    @Override
    public Observable<BaseResponse<BaseInfoResp>> getBaseInfo(String url, Map<String, String> header, Integer type, String user_id, String code, String lang, String equipment) {
        // type is a boxed Integer and is handed on as it is, so a null reaches WelcomeApi
        // unchanged.
        return mRepositoryManager.obtainRetrofitService(WelcomeApi.class).getBaseInfo(url, header, type, user_id, code, lang, equipment);
    }
}
