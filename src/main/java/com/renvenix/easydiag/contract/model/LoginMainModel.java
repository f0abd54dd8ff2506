package com.renvenix.easydiag.contract.model;

import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.ConfigDown;
import com.jess.arms.mvp.IModel;

import io.reactivex.Observable;


/**
 * Model contract: Login or register choice: service-URL table.
 * Each call takes the full endpoint URL (from UrlCache) first and returns an unsubscribed request.
 */
public interface LoginMainModel extends IModel {
    /**
     * The config service's URL table.
     */
    Observable<BaseResponse<ConfigDown>> getConfigUrls(String url);
}
