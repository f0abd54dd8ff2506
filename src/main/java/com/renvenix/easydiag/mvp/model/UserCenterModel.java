/*
 * Model for the user-center screen whose only request fetches wallet logs. It gets WalletApi from
 * the repository manager held by BaseModel and forwards the call unchanged, so for the same
 * arguments it returns the same kind of Observable as WalletModel.
 */
package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.contract.model.IUserCenterModel;
import com.renvenix.easydiag.mvp.model.api.service.WalletApi;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.WalletLogInfo;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

public class UserCenterModel extends BaseModel implements IUserCenterModel {
    com.google.gson.Gson gson;
    Application application;

    public UserCenterModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<BaseResponse<WalletLogInfo>> getWalletLogs(String url, Map<String, String> header, String user_id, String code, int screen, int begin_time, int end_time, String token) {
        // begin_time and end_time are passed on as the given ints, with no ordering or range check
        // here.
        return mRepositoryManager.obtainRetrofitService(WalletApi.class).getWalletLogs(url, header, user_id, code, screen, begin_time, end_time, token);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
