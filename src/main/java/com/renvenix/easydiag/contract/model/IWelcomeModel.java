package com.renvenix.easydiag.contract.model;

import com.renvenix.easydiag.mvp.model.entity.BaseInfoResp;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.ConfigDown;
import com.jess.arms.mvp.IModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Model contract: Start screen: service-URL table and base info.
 * Each call takes the full endpoint URL (from UrlCache) first and returns an unsubscribed request.
 */
public interface IWelcomeModel extends IModel {
    /**
     * The config service's URL table.
     */
    Observable<BaseResponse<ConfigDown>> getConfigDown(String url);

    /**
     * easydiagjp.getBaseInfo
     */
    Observable<BaseResponse<BaseInfoResp>> getBaseInfo(String url, Map<String, String> header, Integer userId, String ver, String appId,
                                                      String apkBit, String sign);
}
