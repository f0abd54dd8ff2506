package com.car.result;

import com.mibevik.entity.DiagSoftDesc;
import java.util.List;

/**
 * The software a product may still choose from its configuration: how many and which (ProductService.checkProductSysConf).
 */
public class ConfAllowSoftResult extends WSResult {
    /**
     * An int, so it reads 0 when the reply gave no count. It limits how many of the list below may
     * be picked.
     */
    private int allowSelectSoftSize;
    private List<DiagSoftDesc> diagSoftDescList;

    public int getAllowSelectSoftSize() {
        return allowSelectSoftSize;
    }

    public void setAllowSelectSoftSize(int allowSelectSoftSize) {
        this.allowSelectSoftSize = allowSelectSoftSize;
    }

    public List<DiagSoftDesc> getDiagSoftDescList() {
        return diagSoftDescList;
    }

    public void setDiagSoftDescList(List<DiagSoftDesc> diagSoftDescList) {
        this.diagSoftDescList = diagSoftDescList;
    }
}
