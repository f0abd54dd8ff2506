/*
 * Presenter for the payment-results screen. It only passes the injected model and view to
 * BasePresenter, makes no requests, and its onDestroy adds nothing beyond the base class teardown,
 * so any screen logic lives elsewhere.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.app.Application;

import com.renvenix.easydiag.contract.model.PayResultsModel;
import com.renvenix.easydiag.contract.view.PayResultsView;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.mvp.BasePresenter;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class PayResultsPresenter extends BasePresenter<PayResultsModel, PayResultsView> {
    RxErrorHandler errorHandler;
    Application application;
    ImageLoader imageLoader;
    com.jess.arms.integration.AppManager appManager;

    @Inject
    public PayResultsPresenter(PayResultsModel model, PayResultsView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
