package com.renvenix.easydiag.mvp.presenter;

import android.app.Application;

import com.renvenix.easydiag.arch.contract.ReportDetailsModel;
import com.renvenix.easydiag.arch.contract.ReportDetailsView;
import com.jess.arms.b.e.b_2;
import com.jess.arms.mvp.BasePresenter;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * This presenter has no requests of its own; it only ties the report-details model to its view.
 */
public class ReportDetailsPresenter extends BasePresenter<ReportDetailsModel, ReportDetailsView> {
    RxErrorHandler errorHandler;
    Application application;
    b_2 imageLoader;
    com.jess.arms.c.g appManager;

    public ReportDetailsPresenter(ReportDetailsModel model, ReportDetailsView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
