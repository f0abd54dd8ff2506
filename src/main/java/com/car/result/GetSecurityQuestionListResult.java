package com.car.result;

import com.mibevik.entity.SecurityQuestionDTO;
import java.util.List;

/**
 * Security questions (UserServiceClient).
 */
public class GetSecurityQuestionListResult extends WSResult {
    /**
     * The questions whose answers UserServiceClient.retrievePassword takes; only meaningful when
     * getCode() is 0.
     */
    private List<SecurityQuestionDTO> securityQuestionList;

    public List<SecurityQuestionDTO> getSecurityQuestionList() {
        return securityQuestionList;
    }

    public void setSecurityQuestionList(List<SecurityQuestionDTO> securityQuestionList) {
        this.securityQuestionList = securityQuestionList;
    }
}
