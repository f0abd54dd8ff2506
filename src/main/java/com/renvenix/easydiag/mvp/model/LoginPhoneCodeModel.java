package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.mvp.model.api.service.WelcomeApi;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Model for phone-code login; all three calls use the welcome API.
 */
public class LoginPhoneCodeModel extends BaseModel implements com.renvenix.easydiag.contract.model.LoginPhoneCodeModel {
    com.google.gson.Gson gson;
    Application application;

    public LoginPhoneCodeModel(com.jess.arms.integration.IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public Observable<BaseResponse>  sendEmailCode(String URL,Map<String, String> headParameter, String stringMap, String countryId, String randomSn, String reqTimeStamp, String deviceSn) {
        return mRepositoryManager.obtainRetrofitService(WelcomeApi.class).sendEmailCode(URL,headParameter, stringMap, countryId, randomSn,  reqTimeStamp,  deviceSn);

    }

    @Override
    public Observable<BaseResponse>  register(String URL,Map<String, String> headParameter, String countryCode, String phoneNum, String reqTimeStamp, String deviceSn) {
        return mRepositoryManager.obtainRetrofitService(WelcomeApi.class).register(URL,headParameter, countryCode, phoneNum,  reqTimeStamp,  deviceSn);
    }

    /**
     * Phone comes before country code here, the reverse of register.
     */
    @Override
    public Observable<BaseResponse>  resetPassword(String URL,Map<String, String> headParameter,String phone, String countryCode,String timeStamp,String deviceSn) {
        return mRepositoryManager.obtainRetrofitService(WelcomeApi.class).resetPassword(URL,headParameter,phone, countryCode, timeStamp,  deviceSn);
    }
}
