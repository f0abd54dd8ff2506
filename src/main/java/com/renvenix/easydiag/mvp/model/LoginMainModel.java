package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.mvp.model.api.service.WelcomeApi;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.ConfigDown;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

/**
 * Model for the login entry screen; fetches configuration through the welcome API.
 */
public class LoginMainModel extends BaseModel implements com.renvenix.easydiag.contract.model.LoginMainModel {
    com.google.gson.Gson gson;
    Application application;

    public LoginMainModel(com.jess.arms.integration.IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the URL is sent; no headers or signature are attached by this method.
     */
    @Override
    public Observable<BaseResponse<ConfigDown>> getConfigUrls(String URL) {
        return mRepositoryManager.obtainRetrofitService(WelcomeApi.class).getConfigDown(URL);

    }
}
