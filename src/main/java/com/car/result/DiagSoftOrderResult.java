package com.car.result;

/**
 * The serial number of a created order (ProductService.createDiagSoftOrder*).
 */
public class DiagSoftOrderResult extends WSResult {
    /**
     * Null unless the reply set it; an int code of 0 comes with it.
     */
    private String orderSn;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }
}
