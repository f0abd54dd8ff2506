package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Software list of one area tab (ThemeFragment).
 */
public interface SoftView extends IView {
}
