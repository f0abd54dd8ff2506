package com.car.result;

import java.util.Date;

/**
 * The discount running for a product: rate (0.8 = 20 % off) and its dates (ProductService.getDisCount).
 */
public class SysDiscountResult extends WSResult {
    /**
     * A factor on the price: 0.8 on a price of 100 gives 80. A double, so it reads 0 when the
     * reply carried no rate.
     */
    private double discountRate;
    private Date startDate;
    private Date endDate;

    public double getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
