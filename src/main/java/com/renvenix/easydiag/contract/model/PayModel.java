package com.renvenix.easydiag.contract.model;

import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.WalletOrder;
import com.renvenix.easydiag.mvp.model.entity.WalletSetting;
import com.jess.arms.mvp.IModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Model contract: Wallet recharge.
 * Each call takes the full endpoint URL (from UrlCache) first and returns an unsubscribed request.
 */
public interface PayModel extends IModel {
    /**
     * easydiagjp.getRechargesetting
     */
    Observable<BaseResponse<WalletSetting>> getRechargeSetting(String url, Map<String, String> header, String appId, String ver,
                                                              int userId, String sign);

    /**
     * easydiagjp.createRechargeOrder
     */
    Observable<BaseResponse<WalletOrder>> createRechargeOrder(String url, Map<String, String> header, String appId, String ver,
                                                             int userId, String money, String sign);
}
