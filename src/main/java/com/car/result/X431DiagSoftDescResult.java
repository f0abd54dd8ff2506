package com.car.result;

import com.mibevik.entity.X431DiagSoftDescDTO;

/**
 * The description of a soft in one language (X431DiagShareService.getDiagSoftDescResult).
 */
public class X431DiagSoftDescResult extends WSResult {
    /**
     * A single DTO for one language, not a list, whatever the name says.
     */
    private X431DiagSoftDescDTO dtoList;

    public X431DiagSoftDescDTO getDtoList() {
        return dtoList;
    }

    public void setDtoList(X431DiagSoftDescDTO dtoList) {
        this.dtoList = dtoList;
    }
}
