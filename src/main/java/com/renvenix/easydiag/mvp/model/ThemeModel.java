package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.contract.model.SoftModel2;
import com.renvenix.easydiag.mvp.model.api.service.ThemeApi;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.jess.arms.c.l;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

/**
 * Model for theme and soft-info requests. The gson and application fields are never set here, so
 * they stay null unless assigned elsewhere.
 */
public class ThemeModel extends BaseModel implements SoftModel2 {
    com.google.gson.Gson gson;
    Application application;

    public ThemeModel(l repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<BaseResponse> getThemeInfo(String url, Map<String, String> header, String user_id, String code, int screen, String lang, String product_id, String product_list, String sn) {
        // Every argument goes to ThemeApi unchanged. No request is made until the returned
        // Observable is subscribed.
        return a.a(ThemeApi.class).getThemeInfo(url, header, user_id, code, screen, lang, product_id, product_list, sn);
    }

    @Override
    public Observable<BaseResponse<ArrayList<DiagSoftInfo>>> getSoftInfoList(String url, Map<String, String> header, String user_id, String code, int screen, String lang, String product_id, String product_list, String sn) {
        // Same parameter list as getThemeInfo, but the response body is typed as a list of
        // DiagSoftInfo.
        return a.a(ThemeApi.class).getSoftInfoList(url, header, user_id, code, screen, lang, product_id, product_list, sn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
