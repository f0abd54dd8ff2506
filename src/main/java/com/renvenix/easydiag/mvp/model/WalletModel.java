/*
 * Wallet model that forwards a wallet-log query to WalletApi, taken from BaseModel's repository
 * manager. Its getWalletLogs body matches UserCenterModel's line for line, so changing the call in
 * one class leaves the other as it was.
 */
package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.contract.model.IWalletModel;
import com.renvenix.easydiag.mvp.model.api.service.WalletApi;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.WalletLogInfo;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

public class WalletModel extends BaseModel implements IWalletModel {
    com.google.gson.Gson gson;
    Application application;

    public WalletModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<BaseResponse<WalletLogInfo>> getWalletLogs(String url, Map<String, String> header, String user_id, String code, int screen, int begin_time, int end_time, String token) {
        // The result keeps the BaseResponse envelope, so callers check isSuccess or isLogonFailed
        // on it before reading the WalletLogInfo data.
        return mRepositoryManager.obtainRetrofitService(WalletApi.class).getWalletLogs(url, header, user_id, code, screen, begin_time, end_time, token);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
