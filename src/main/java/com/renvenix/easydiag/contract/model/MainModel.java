package com.renvenix.easydiag.contract.model;

import com.renvenix.easydiag.mvp.model.entity.BannerBean;
import com.renvenix.easydiag.mvp.model.entity.BaseInfoResp;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.BoxInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftInfo;
import com.jess.arms.mvp.IModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Model contract: Home screen: base info, banner, boxes and the diagnosis record.
 * Each call takes the full endpoint URL (from UrlCache) first and returns an unsubscribed request.
 */
public interface MainModel extends IModel {
    /**
     * easydiagjp.getBaseInfo
     */
    Observable<BaseResponse<BaseInfoResp>> getBaseInfo(String url, Map<String, String> header, Integer userId, String ver, String appId,
                                                      String apkBit, String sign);

    /**
     * easydiagjp.advlist
     */
    Observable<BaseResponse<List<BannerBean>>> getBanner(String url, Map<String, String> header, String type, String appId, String ver,
                                                       int userId, String sign);

    /**
     * easydiagjp.getDiagboxList
     */
    Observable<BaseResponse<List<BoxInfo>>> getDiagboxList(String url, Map<String, String> header, String appId, String ver, int userId,
                                                         String sign);

    /**
     * easydiagjp.diagnosisRecord
     */
    Observable<BaseResponse<List<SoftInfo>>> getDiagRecord(String url, Map<String, String> header, String appId, String ver, int userId,
                                                         String sn, String page, String pageSize, String apkBit,
                                                         String sign);
}
