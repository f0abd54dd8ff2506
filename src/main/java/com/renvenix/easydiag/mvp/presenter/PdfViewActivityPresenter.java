/*
 * Presenter for the PDF view screen. It only passes the injected PdfViewModel and PdfViewView to
 * BasePresenter, makes no requests of its own, and leaves teardown entirely to the base class
 * onDestroy.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.app.Application;

import com.renvenix.easydiag.contract.model.PdfViewModel;
import com.renvenix.easydiag.contract.view.PdfViewView;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.mvp.BasePresenter;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class PdfViewActivityPresenter extends BasePresenter<PdfViewModel, PdfViewView> {
    RxErrorHandler errorHandler;
    Application application;
    ImageLoader imageLoader;
    com.jess.arms.integration.AppManager appManager;

    @Inject
    public PdfViewActivityPresenter(PdfViewModel model, PdfViewView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
