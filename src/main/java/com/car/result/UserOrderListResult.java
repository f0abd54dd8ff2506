package com.car.result;

import com.mibevik.entity.UserOrder;
import java.util.List;

/**
 * The user's orders for a product (ProductService.getUserOrderList).
 */
public class UserOrderListResult extends WSResult {
    /**
     * Only meaningful when getCode() is 0.
     */
    private List<UserOrder> userOrder;

    public List<UserOrder> getUserOrder() {
        return userOrder;
    }

    public void setUserOrder(List<UserOrder> userOrder) {
        this.userOrder = userOrder;
    }
}
