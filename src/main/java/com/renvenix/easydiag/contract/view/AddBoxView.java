package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Add a diagnosis box (AddBoxActivity).
 */
public interface AddBoxView extends IView {
}
