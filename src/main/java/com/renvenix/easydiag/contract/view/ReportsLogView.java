package com.renvenix.easydiag.contract.view;

import com.renvenix.easydiag.mvp.model.entity.DetectResp;
import java.util.List;
import com.jess.arms.mvp.IView;

/**
 * View contract: Diagnosis report list (ReportsLogActivity).
 */
public interface ReportsLogView extends IView {
    /**
     * Replaces the list with the first page.
     */
    void showReports(List<DetectResp> list);

    /**
     * Adds the next page to the list.
     */
    void appendReports(List<DetectResp> list);
}
