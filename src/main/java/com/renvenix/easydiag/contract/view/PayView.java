package com.renvenix.easydiag.contract.view;

/**
 * View contract: wallet recharge (PayActivity). The amount list reports the chosen amount through
 * MoneySelectView.onMoneySelected.
 */
public interface PayView extends MoneySelectView {
}
