package com.renvenix.easydiag.contract.view;

import com.renvenix.easydiag.mvp.model.entity.OrderDetails;
import java.util.List;
import com.jess.arms.mvp.IView;

/**
 * View contract: Order list (OrderManagerActivity).
 */
public interface OrderManagerView extends IView {
    /**
     * Replaces the list with the first page.
     */
    void showOrders(List<OrderDetails> list);

    /**
     * Adds the next page to the list.
     */
    void appendOrders(List<OrderDetails> list);
}
