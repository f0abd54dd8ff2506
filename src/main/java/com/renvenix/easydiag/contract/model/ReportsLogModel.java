package com.renvenix.easydiag.contract.model;

import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.DetectResp;
import com.jess.arms.mvp.IModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Model contract: Diagnosis report list.
 * Each call takes the full endpoint URL (from UrlCache) first and returns an unsubscribed request.
 */
public interface ReportsLogModel extends IModel {
    /**
     * ApiKeys.reportUrl
     */
    Observable<BaseResponse<List<DetectResp>>> loadReports(String url, Map<String, String> header, String appId, String ver,
                                                          int userId, String serialNo, String diagnoseType, int page,
                                                          int size, String sign);
}
