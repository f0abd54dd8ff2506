package com.car.result;

import com.mibevik.entity.OrderDetail;
import java.util.List;

/**
 * The lines of one order (ProductService.getUserOrderDetailInfo).
 */
public class OrderDetailInfoResult extends WSResult {
    /**
     * The lines of the one order asked for; only meaningful when getCode() is 0.
     */
    private List<OrderDetail> orderDetailList;

    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }
}
