package com.car.result;

import java.util.List;

/**
 * A list of user cc numbers: the members of a circle, or the users online (CircleService).
 */
public class CircleUserResult extends WSResult {
    /**
     * cc numbers as Integer, while LoginResult keeps the cc as a String.
     */
    private List<Integer> cclist;

    public List<Integer> getCclist() {
        return cclist;
    }

    public void setCclist(List<Integer> cclist) {
        this.cclist = cclist;
    }
}
