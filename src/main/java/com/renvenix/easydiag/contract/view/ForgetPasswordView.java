package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Forgotten password (ForgetPasswordPresenter).
 */
public interface ForgetPasswordView extends IView {
}
