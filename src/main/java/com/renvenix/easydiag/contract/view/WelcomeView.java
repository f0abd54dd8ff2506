package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Start screen (WelcomeActivity).
 */
public interface WelcomeView extends IView {
}
