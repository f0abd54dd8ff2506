package com.car.result;

import com.mibevik.entity.DiagSoftPrice;
import java.util.List;

/**
 * The price of a soft in the currencies the product buys in (ProductService.getSoftPrice, getDiagUpgradeSoftPrice).
 */
public class DiagSoftPriceResult extends WSResult {
    /**
     * One entry per currency; pick the entry of the wanted currency rather than the first one.
     */
    private List<DiagSoftPrice> diagSoftPriceList;

    public List<DiagSoftPrice> getDiagSoftPriceList() {
        return diagSoftPriceList;
    }

    public void setDiagSoftPriceList(List<DiagSoftPrice> diagSoftPriceList) {
        this.diagSoftPriceList = diagSoftPriceList;
    }
}
