package com.renvenix.easydiag.mvp.model.entity;

/**
 * Order made for buying a diagnostic software (easydiagjp.createDiagSoftOrder); status "0" is unpaid, "3" paid.
 */
public class SoftPayInfo {
    private String order_no;
    /**
     * Compare with equals on "0" or "3"; a null status fails both checks.
     */
    private String status;
    private String pay_url;

    public String getOrder_no() {
        return order_no;
    }

    public String getStatus() {
        return status;
    }

    public String getPay_url() {
        return pay_url;
    }
}
