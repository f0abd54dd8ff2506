package com.renvenix.easydiag.contract.model;

import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.SoftDownListResponse;
import com.jess.arms.mvp.IModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Model contract: Diagnosis software list (area tab or search) and adding a diagnosis.
 * Each call takes the full endpoint URL (from UrlCache) first and returns an unsubscribed request.
 */
public interface SoftModel extends IModel {
    /**
     * easydiagjp.diagSoftList; the area tab sends its area and key "", the search area "" and its key
     */
    Observable<SoftDownListResponse> getSoftList(String url, Map<String, String> header, String appId, String ver, int userId,
                                                 String area, String key, String apkBit, String sign);

    /**
     * easydiagjp.addDiagnosis
     */
    Observable<BaseResponse> addDiagnosis(String url, Map<String, String> header, String appId, String ver, int userId,
                                          String productId, String sn, String apkBit, String sign);
}
