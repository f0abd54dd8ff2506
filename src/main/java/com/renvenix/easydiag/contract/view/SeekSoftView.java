package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Software search (SeekSoftActivity).
 */
public interface SeekSoftView extends IView {
}
