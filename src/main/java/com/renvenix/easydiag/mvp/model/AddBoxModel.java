package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.mvp.model.api.service.BoxApi;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Model for binding a box; calls go straight to the box API with no local checks.
 */
public class AddBoxModel extends BaseModel implements com.renvenix.easydiag.contract.model.AddBoxModel {
    com.google.gson.Gson gson;
    Application application;

    public AddBoxModel(com.jess.arms.integration.IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Observable<BaseResponse> addBox(String URL, Map<String, String> headParameter, String userId, String sign, int timeZone, String deviceType, String deviceSn, String deviceSnCode) {
        // Arguments are forwarded in the same order; the API interface defines how each maps to
        // the request.
        return mRepositoryManager.obtainRetrofitService(BoxApi.class).addDiagbox(URL,headParameter,userId, sign, timeZone,  deviceType,  deviceSn,  deviceSnCode);

    }
}
