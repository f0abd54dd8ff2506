package com.renvenix.easydiag.contract.model;

import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.WalletLogInfo;
import com.jess.arms.mvp.IModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Model contract: User menu: the wallet balance (first log page).
 * Each call takes the full endpoint URL (from UrlCache) first and returns an unsubscribed request.
 */
public interface IUserCenterModel extends IModel {
    /**
     * easydiagjp.walletLog
     */
    Observable<BaseResponse<WalletLogInfo>> getWalletLogs(String url, Map<String, String> header, String appId, String ver,
                                                         int userId, int page, int pageSize, String sign);
}
