package com.car.result;

import com.mibevik.entity.CircleInfoDTO;
import java.util.List;

/**
 * A list of circles (CircleService).
 */
public class CircleInfoResult extends WSResult {
    /**
     * Only meaningful when getCode() is 0.
     */
    private List<CircleInfoDTO> circleInfoList;

    public List<CircleInfoDTO> getCircleInfoList() {
        return circleInfoList;
    }

    public void setCircleInfoList(List<CircleInfoDTO> circleInfoList) {
        this.circleInfoList = circleInfoList;
    }
}
