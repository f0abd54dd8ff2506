/*
 * Presenter for the forgotten-password screen, built by constructor injection with its model and
 * view, which it hands to BasePresenter without adding logic of its own.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.app.Application;

import com.renvenix.easydiag.contract.model.ForgetPasswordModel;
import com.renvenix.easydiag.contract.view.ForgetPasswordView;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.mvp.BasePresenter;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 忘记密码
 */
public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordModel,
        ForgetPasswordView> {
    RxErrorHandler errorHandler;
    Application application;
    ImageLoader imageLoader;
    com.jess.arms.integration.AppManager appManager;

    @Inject
    public ForgetPasswordPresenter(ForgetPasswordModel model,
                                   ForgetPasswordView rootView) {
        super(model, rootView);
    }

    /**
     * Destroy only delegates to BasePresenter, so any teardown happens there; keep the super call
     * if cleanup is added here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
