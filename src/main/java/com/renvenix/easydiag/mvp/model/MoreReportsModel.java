package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.mvp.model.api.service.ThemeApi;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.DetectResp;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Report list model; paging values are forwarded unchanged, so range checks belong to callers.
 */
public class MoreReportsModel extends BaseModel implements com.renvenix.easydiag.contract.model.ReportsLogModel {
    com.google.gson.Gson gson;
    Application application;

    public MoreReportsModel(com.jess.arms.integration.IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Page size precedes page number here, while the order list call passes number first.
     */
    @Override
    public Observable<BaseResponse<List<DetectResp>>> loadReports(String URL, Map<String, String> headParameter, String userId, String sign, int timeZone, String type, String searchType, int pageSize, int pageNum, String deviceSnCode) {
        return mRepositoryManager.obtainRetrofitService(ThemeApi.class).getReportList(URL,headParameter,userId, sign, timeZone, type,  searchType,  pageSize,  pageNum,  deviceSnCode);
    }
}
