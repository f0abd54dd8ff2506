package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.mvp.model.api.service.BoxApi;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.BoxInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftMaxVersion;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Model for listing, removing and version-checking boxes, all through the box API.
 */
public class BoxManagerModel extends BaseModel implements com.renvenix.easydiag.contract.model.BoxModel {
    com.google.gson.Gson gson;
    Application application;

    public BoxManagerModel(com.jess.arms.integration.IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the box list for the device code; empty or failing responses are left to the
     * subscriber.
     */
    @Override
    public Observable<BaseResponse<List<BoxInfo>>> getBoxList(String URL, Map<String, String> headParameter, String userId, String sign, int timeZone, String deviceSnCode) {
        return mRepositoryManager.obtainRetrofitService(BoxApi.class).getDiagboxList(URL,headParameter,userId, sign, timeZone, deviceSnCode);

    }

    /**
     * Box id is a boxed Long, so null can reach the API call unchecked.
     */
    @Override
    public Observable<BaseResponse> setDefaultBox(String URL, Map<String, String> headParameter, String userId, String sign, int timeZone, Long boxId, String deviceType, String deviceSnCode) {
        return mRepositoryManager.obtainRetrofitService(BoxApi.class).setDefaultDiagbox(URL,headParameter,userId, sign, timeZone,  boxId,  deviceType,  deviceSnCode);

    }

    /**
     * Parameter order here (time zone before user id) differs from the other two methods; keep it
     * aligned with the API signature.
     */
    @Override
    public Observable<BaseResponse<SoftMaxVersion>> getSoftMaxVersion(String URL, int timeZone, String userId, String sign, String deviceSn, String deviceType) {
        return mRepositoryManager.obtainRetrofitService(BoxApi.class).getSoftMaxVersion(URL,timeZone,userId, sign, deviceSn, deviceType);

    }
}
