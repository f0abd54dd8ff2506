package com.car.result;

import com.mibevik.entity.CircleTypeDTO;
import java.util.List;

/**
 * The circle types (CircleService.getCircleTypeList).
 */
public class CircleTypeResult extends WSResult {
    /**
     * Only meaningful when getCode() is 0.
     */
    private List<CircleTypeDTO> circleTypeList;

    public List<CircleTypeDTO> getCircleTypeList() {
        return circleTypeList;
    }

    public void setCircleTypeList(List<CircleTypeDTO> circleTypeList) {
        this.circleTypeList = circleTypeList;
    }
}
