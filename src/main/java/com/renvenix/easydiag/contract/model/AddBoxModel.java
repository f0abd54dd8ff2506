package com.renvenix.easydiag.contract.model;

import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.jess.arms.mvp.IModel;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Model contract: Adding (activating) a box.
 * Each call takes the full endpoint URL (from UrlCache) first and returns an unsubscribed request.
 */
public interface AddBoxModel extends IModel {
    /**
     * easydiagjp.addDiagbox
     */
    Observable<BaseResponse> addBox(String url, Map<String, String> header, String appId, String ver, int userId, String serialNo,
                                    String password, String sign);
}
