package com.renvenix.easydiag.contract.model;

import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.SoftDetails;
import com.renvenix.easydiag.mvp.model.entity.SoftPayInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftPdfId;
import com.renvenix.easydiag.mvp.model.entity.UpdateInfo;
import com.jess.arms.mvp.IModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Model contract: Software details, purchase, diagnosis record, documents and the diagnosis APK.
 * Each call takes the full endpoint URL (from UrlCache) first and returns an unsubscribed request.
 */
public interface SoftDetailsModel extends IModel {
    /**
     * easydiagjp.getDiagSoftDetail
     */
    Observable<BaseResponse<SoftDetails>> getSoftDetails(String url, Map<String, String> header, String appId, String ver,
                                                        int userId, int productId, String sn, String apkBit,
                                                        String sign);

    /**
     * easydiagjp.createDiagSoftOrder
     */
    Observable<BaseResponse<SoftPayInfo>> createPayOrder(String url, Map<String, String> header, String appId, String ver,
                                                        int userId, String productId, String specId, String sn,
                                                        String payType, String sign);

    /**
     * easydiagjp.addDiagnosis
     */
    Observable<BaseResponse> addDiagnosis(String url, Map<String, String> header, String appId, String ver, int userId,
                                          String productId, String sn, String apkBit, String sign);

    /**
     * easydiagjp.getDiagSoftDoc
     */
    Observable<BaseResponse<SoftPdfId>> getSoftDoc(String url, Map<String, String> header, String appId, String ver, int userId,
                                                  String productId, String sign);

    /**
     * easydiagjp.checkUpdate
     */
    Observable<BaseResponse<UpdateInfo>> checkUpdate(String url, Map<String, String> header, String appId, String ver, String apkBit,
                                                    int userId, String sign);
}
