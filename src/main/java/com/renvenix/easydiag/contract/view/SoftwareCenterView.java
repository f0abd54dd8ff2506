package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Software center with its area tabs (SoftwareCenterActivity).
 */
public interface SoftwareCenterView extends IView {
}
