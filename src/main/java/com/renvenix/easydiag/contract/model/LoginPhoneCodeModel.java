package com.renvenix.easydiag.contract.model;

import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.jess.arms.mvp.IModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Model contract: E-mail code, registration and password reset.
 * Each call takes the full endpoint URL (from UrlCache) first and returns an unsubscribed request.
 */
public interface LoginPhoneCodeModel extends IModel {
    /**
     * easydiagjp.sendEms; event "register" or "resetpwd"
     */
    Observable<BaseResponse> sendEmailCode(String url, Map<String, String> header, String appId, String ver, String email,
                                           String event, String sign);

    /**
     * easydiagjp.register (unsigned)
     */
    Observable<BaseResponse> register(String url, Map<String, String> header, String email, String code, String pwd, String appId);

    /**
     * easydiagjp.forgetPassword (unsigned)
     */
    Observable<BaseResponse> resetPassword(String url, Map<String, String> header, String email, String code, String pwd,
                                           String appId);
}
