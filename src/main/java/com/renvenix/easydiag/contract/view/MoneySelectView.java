package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Receives the amount chosen in MoneySelectAdapter.
 */
public interface MoneySelectView extends IView {
    /**
     * Gets the chosen amount as a String, the type createRechargeOrder sends.
     */
    void onMoneySelected(String money);
}
