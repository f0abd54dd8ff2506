package com.renvenix.easydiag.contract.model;

import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.OrderDetails;
import com.jess.arms.mvp.IModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Model contract: Order list.
 * Each call takes the full endpoint URL (from UrlCache) first and returns an unsubscribed request.
 */
public interface OrderManagerModel extends IModel {
    /**
     * easydiagjp.orderList
     */
    Observable<BaseResponse<List<OrderDetails>>> getOrderList(String url, Map<String, String> header, String appId, String ver,
                                                             int userId, String orderType, int page, int pageSize,
                                                             String sign);
}
