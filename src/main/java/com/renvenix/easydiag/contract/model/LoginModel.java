package com.renvenix.easydiag.contract.model;

import com.renvenix.easydiag.mvp.model.entity.BaseInfoResp;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.LoginInfoResp;
import com.jess.arms.mvp.IModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Model contract: Login and the base info that follows it.
 * Each call takes the full endpoint URL (from UrlCache) first and returns an unsubscribed request.
 */
public interface LoginModel extends IModel {
    /**
     * easydiagjp.login (unsigned)
     */
    Observable<BaseResponse<LoginInfoResp>> login(String url, Map<String, String> header, String mail, String pwd, String appId);

    /**
     * easydiagjp.getBaseInfo
     */
    Observable<BaseResponse<BaseInfoResp>> getBaseInfo(String url, Map<String, String> header, Integer userId, String ver, String appId,
                                                      String apkBit, String sign);
}
