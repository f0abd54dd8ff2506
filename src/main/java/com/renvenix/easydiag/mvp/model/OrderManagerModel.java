package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.mvp.model.api.service.WalletApi;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.OrderDetails;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Order list model backed by the wallet API.
 */
public class OrderManagerModel extends BaseModel implements com.renvenix.easydiag.contract.model.OrderManagerModel {
    com.google.gson.Gson gson;
    Application application;

    public OrderManagerModel(com.jess.arms.integration.IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Page number is passed before page size; swapping them still compiles because both are ints.
     */
    @Override
    public Observable<BaseResponse<List<OrderDetails>>> getOrderList(String URL, Map<String, String> headParameter, String userId, String sign, int timeZone, String deviceSnCode, int pageNum, int pageSize, String deviceType) {
        return mRepositoryManager.obtainRetrofitService(WalletApi.class).getOrderList(URL,headParameter,userId, sign, timeZone,  deviceSnCode, pageNum, pageSize, deviceType);

    }
}
