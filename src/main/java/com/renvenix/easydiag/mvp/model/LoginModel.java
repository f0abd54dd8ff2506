package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.mvp.model.api.service.WelcomeApi;
import com.renvenix.easydiag.mvp.model.entity.BaseInfoResp;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.LoginInfoResp;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Login model; both calls go to the welcome API and return unsubscribed observables.
 */
public class LoginModel extends BaseModel implements com.renvenix.easydiag.contract.model.LoginModel {
    com.google.gson.Gson gson;
    Application application;

    public LoginModel(com.jess.arms.integration.IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The device code, types and serials are passed as given; nothing is validated here.
     */
    @Override
    public Observable<BaseResponse<LoginInfoResp>> login(String URL,Map<String, String> headParameter,  String deviceSnCode, String deviceTypes, String deviceSns) {

        return mRepositoryManager.obtainRetrofitService(WelcomeApi.class).login(URL,headParameter, deviceSnCode,  deviceTypes,  deviceSns);
    }

    /**
     * Time zone is a boxed Integer, so null can be forwarded unchecked to the API.
     */
    @Override
    public Observable<BaseResponse<BaseInfoResp>> getBaseInfo(String URL, Map<String, String> headParameter, Integer timeZoneCode, String userId, String sign, String deviceTypes, String deviceSns) {
        return mRepositoryManager.obtainRetrofitService(WelcomeApi.class).getBaseInfo(URL,headParameter,timeZoneCode, userId, sign, deviceTypes,  deviceSns);

    }
}
