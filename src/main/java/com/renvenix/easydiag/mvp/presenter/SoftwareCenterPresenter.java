/*
 * Presenter for the software center screen. It binds the injected model and view through
 * BasePresenter and adds no behaviour of its own. onDestroy passes straight to the base class,
 * which handles the model and view cleanup.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.app.Application;

import com.renvenix.easydiag.contract.model.SoftwareCenterModel;
import com.renvenix.easydiag.contract.view.SoftwareCenterView;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 软件类presenter
 */
public class SoftwareCenterPresenter extends BasePresenter<SoftwareCenterModel, SoftwareCenterView> {
    RxErrorHandler errorHandler;
    Application application;
    ImageLoader appManager;
    AppManager imageLoader;


    /**
     * Built by injection from the screen's model and view.
     */
    @Inject
    public SoftwareCenterPresenter(SoftwareCenterModel model, SoftwareCenterView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
