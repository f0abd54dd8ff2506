package com.car.result;

import com.mibevik.entity.X431PadSoftDTO;
import java.util.List;

/**
 * Diagnostic soft versions (X431PadDiagSoftService).
 */
public class X431PadSoftListResult extends WSResult {
    /**
     * One entry per soft version; only meaningful when getCode() is 0.
     */
    private List<X431PadSoftDTO> dtoList;

    public List<X431PadSoftDTO> getDtoList() {
        return dtoList;
    }

    public void setDtoList(List<X431PadSoftDTO> dtoList) {
        this.dtoList = dtoList;
    }
}
