package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: In-app web page (WebViewActivity).
 */
public interface WebViewContract extends IView {
}
