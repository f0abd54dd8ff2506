package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.mvp.model.api.service.WalletApi;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.WalletOrder;
import com.renvenix.easydiag.mvp.model.entity.WalletSetting;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Payment model; both the order and the settings calls use the wallet API.
 */
public class PayModel extends BaseModel implements com.renvenix.easydiag.contract.model.PayModel {
    com.google.gson.Gson gson;
    Application application;

    public PayModel(com.jess.arms.integration.IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates the order for the product; the response is not checked in this class.
     */
    @Override
    public Observable<BaseResponse<WalletOrder>> createRechargeOrder(String URL, Map<String, String> headParameter, String userId, String sign, int timeZone, String productId, String deviceSnCode) {
        return mRepositoryManager.obtainRetrofitService(WalletApi.class).createRechargeOrder(URL,headParameter,userId, sign, timeZone,  productId,  deviceSnCode);
    }

    /**
     * Calls the API's getRechargeSetting.
     */
    @Override
    public Observable<BaseResponse<WalletSetting>> getRechargeSetting(String URL, Map<String, String> headParameter, String userId, String sign, int timeZone, String deviceSnCode) {
        return mRepositoryManager.obtainRetrofitService(WalletApi.class).getRechargeSetting(URL,headParameter,userId, sign, timeZone,  deviceSnCode);
    }
}
