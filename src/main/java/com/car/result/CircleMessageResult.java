package com.car.result;

import com.mibevik.entity.CircleMessageDTO;

/**
 * One circle message (CircleService.readMessage).
 */
public class CircleMessageResult extends WSResult {
    /**
     * Only meaningful when getCode() is 0.
     */
    private CircleMessageDTO circleMessage;

    public CircleMessageDTO getCircleMessage() {
        return circleMessage;
    }

    public void setCircleMessage(CircleMessageDTO circleMessage) {
        this.circleMessage = circleMessage;
    }
}
