package com.renvenix.easydiag.contract.view;

import com.renvenix.easydiag.mvp.model.entity.BoxInfo;
import java.util.List;
import com.jess.arms.mvp.IView;

/**
 * View contract: Box list (BoxManagerActivity).
 */
public interface BoxManagerView extends IView {
    /**
     * Replaces the shown list with the boxes given in list.
     */
    void showBoxList(List<BoxInfo> list);

    /**
     * Ends the refreshing state of the list.
     */
    void stopRefreshing();

    /**
     * Called after the server has made another box the default one.
     */
    void onDefaultBoxSet();
}
