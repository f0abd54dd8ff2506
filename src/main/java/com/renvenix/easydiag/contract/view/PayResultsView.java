package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Payment result (PayResultsPresenter).
 */
public interface PayResultsView extends IView {
}
