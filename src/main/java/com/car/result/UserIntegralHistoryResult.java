package com.car.result;

import com.mibevik.entity.UserIntegralHistory;
import java.util.ArrayList;

/**
 * The user's points history (ProductService.getUserIntegralHistory).
 */
public class UserIntegralHistoryResult extends WSResult {
    /**
     * An ArrayList rather than a List, so callers must pass and expect that type.
     */
    private ArrayList<UserIntegralHistory> list;

    public ArrayList<UserIntegralHistory> getList() {
        return list;
    }

    public void setList(ArrayList<UserIntegralHistory> list) {
        this.list = list;
    }
}
