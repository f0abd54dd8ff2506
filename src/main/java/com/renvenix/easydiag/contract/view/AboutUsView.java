package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: About screen (AboutUsActivity).
 */
public interface AboutUsView extends IView {
}
