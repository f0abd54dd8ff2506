package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Login form (LoginActivity).
 */
public interface LoginView extends IView {
}
