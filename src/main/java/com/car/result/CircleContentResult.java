package com.car.result;

import com.mibevik.entity.CircleContentDTO;
import java.util.List;

/**
 * The topics of a circle (CircleService.getAllPublicContent).
 */
public class CircleContentResult extends WSResult {
    /**
     * Only meaningful when getCode() is 0; otherwise the reply may have set nothing here.
     */
    private List<CircleContentDTO> circleContentList;

    public List<CircleContentDTO> getCircleContentList() {
        return circleContentList;
    }

    public void setCircleContentList(List<CircleContentDTO> circleContentList) {
        this.circleContentList = circleContentList;
    }
}
