package com.renvenix.easydiag.mvp.presenter;

import android.app.Application;

import com.renvenix.easydiag.core.contract.SoftwareCenterModel;
import com.renvenix.easydiag.core.contract.SoftwareCenterView;
import com.jess.arms.b.e.b_2;
import com.jess.arms.c.g;
import com.jess.arms.mvp.BasePresenter;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 软件类presenter
 */
public class SoftwareCenterPresenter extends BasePresenter<SoftwareCenterModel, SoftwareCenterView> {
    /**
     * These fields are never assigned here and are kept only as declared members.
     */
    RxErrorHandler errorHandler;
    Application application;
    b_2 appManager;
    g imageLoader;


    public SoftwareCenterPresenter(SoftwareCenterModel model, SoftwareCenterView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
