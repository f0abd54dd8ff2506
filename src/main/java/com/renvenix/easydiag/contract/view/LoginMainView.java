package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Login or register choice (LoginMainActivity).
 */
public interface LoginMainView extends IView {
}
