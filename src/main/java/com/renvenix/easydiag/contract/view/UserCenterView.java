package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: User menu (UserCenterActivity).
 */
public interface UserCenterView extends IView {
}
