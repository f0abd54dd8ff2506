package com.renvenix.easydiag.mvp.presenter;

import android.app.Application;

import com.renvenix.easydiag.arch.contract.PayResultsModel;
import com.renvenix.easydiag.arch.contract.PayResultsView;
import com.jess.arms.b.e.b_2;
import com.jess.arms.mvp.BasePresenter;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * This presenter has no requests of its own; it only ties the pay-results model to its view.
 */
public class PayResultsPresenter extends BasePresenter<PayResultsModel, PayResultsView> {
    RxErrorHandler errorHandler;
    Application application;
    b_2 imageLoader;
    com.jess.arms.c.g appManager;

    public PayResultsPresenter(PayResultsModel model, PayResultsView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
