package com.car.result;

/**
 * Whether the user administers a circle: isAdmin 1 = yes, 0 = no (CircleService.isCircleAdmin).
 */
public class CircleMemberInfoResult extends WSResult {
    /**
     * An Integer, so null when the reply carried no flag; 1 means admin.
     */
    private Integer isAdmin;

    public Integer getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Integer isAdmin) {
        this.isAdmin = isAdmin;
    }
}
