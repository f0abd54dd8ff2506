package com.renvenix.easydiag.contract.view;

import com.renvenix.easydiag.mvp.model.entity.BaseInfoResp;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jess.arms.mvp.IView;

/**
 * View contract: Home screen (MainActivity).
 */
public interface MainView extends IView {
    /**
     * The permission requester of the screen, for PermissionHelper.
     */
    RxPermissions getRxPermissions();

    /**
     * Shows the user's base info (shortcuts, URLs) after a successful getBaseInfo.
     */
    void showBaseInfo(BaseInfoResp data);
}
