package com.renvenix.easydiag.contract.model;

import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.BoxInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftMaxVersion;
import com.jess.arms.mvp.IModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Model contract: Box list, default box and the firmware's newest version.
 * Each call takes the full endpoint URL (from UrlCache) first and returns an unsubscribed request.
 */
public interface BoxModel extends IModel {
    /**
     * easydiagjp.getDiagboxList
     */
    Observable<BaseResponse<List<BoxInfo>>> getBoxList(String url, Map<String, String> header, String appId, String ver, int userId,
                                                     String sign);

    /**
     * easydiagjp.setDefaultDiagbox
     */
    Observable<BaseResponse> setDefaultBox(String url, Map<String, String> header, String appId, String ver, int userId, Long id,
                                           String serialNo, String sign);

    /**
     * publicsoftserviceNews (no header, unsigned)
     */
    Observable<BaseResponse<SoftMaxVersion>> getSoftMaxVersion(String url, int cc, String productSerialNo,
                                                               String versionNo, String displayLan,
                                                               String clientType);
}
