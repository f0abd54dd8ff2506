package com.renvenix.easydiag.mvp.model.entity;

/**
 * Recharge order made by easydiagjp.createRechargeOrder, with the page where it is paid.
 */
public class WalletOrder {
    private String order_no;
    /**
     * Null when the response has no pay object, so check it before reading the url.
     */
    private PayBean pay;

    public String getOrder_no() {
        return order_no;
    }

    public PayBean getPay() {
        return pay;
    }

    public static class PayBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
