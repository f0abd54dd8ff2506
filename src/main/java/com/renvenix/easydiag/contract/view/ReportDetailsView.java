package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Diagnosis report details (ReportDetailsPresenter).
 */
public interface ReportDetailsView extends IView {
}
