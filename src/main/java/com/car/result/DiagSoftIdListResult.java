package com.car.result;

import com.mibevik.entity.DiagSoftIdDTO;
import java.util.List;

/**
 * The soft packages of a product type with their soft ids (X431PadDiagSoftService.getDiagSoftIdList).
 */
public class DiagSoftIdListResult extends WSResult {
    /**
     * One entry per soft package of the product type, each with its soft id; only meaningful when
     * getCode() is 0.
     */
    private List<DiagSoftIdDTO> diagSoftIdList;

    public List<DiagSoftIdDTO> getDiagSoftIdList() {
        return diagSoftIdList;
    }

    public void setDiagSoftIdList(List<DiagSoftIdDTO> diagSoftIdList) {
        this.diagSoftIdList = diagSoftIdList;
    }
}
