package com.renvenix.easydiag.mvp.presenter;

import android.app.Application;

import com.renvenix.easydiag.arch.contract.PdfViewModel;
import com.renvenix.easydiag.arch.contract.PdfViewView;
import com.jess.arms.b.e.b_2;
import com.jess.arms.mvp.BasePresenter;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * This presenter has no requests of its own; it only ties the PDF view model to its view.
 */
public class PdfViewActivityPresenter extends BasePresenter<PdfViewModel, PdfViewView> {
    RxErrorHandler errorHandler;
    Application application;
    b_2 imageLoader;
    com.jess.arms.c.g appManager;

    public PdfViewActivityPresenter(PdfViewModel model, PdfViewView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
