/*
 * Presenter for the report details screen. It only passes the injected model and view to
 * BasePresenter, starts no network calls, and its onDestroy simply delegates to the base class, so
 * it holds no state of its own.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.app.Application;

import com.renvenix.easydiag.contract.model.ReportDetailsModel;
import com.renvenix.easydiag.contract.view.ReportDetailsView;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.mvp.BasePresenter;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class ReportDetailsPresenter extends BasePresenter<ReportDetailsModel, ReportDetailsView> {
    RxErrorHandler errorHandler;
    Application application;
    ImageLoader imageLoader;
    com.jess.arms.integration.AppManager appManager;

    @Inject
    public ReportDetailsPresenter(ReportDetailsModel model, ReportDetailsView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
