package com.renvenix.easydiag.mvp.presenter;

import android.app.Application;

import com.renvenix.easydiag.core.contract.ForgetPasswordModel;
import com.renvenix.easydiag.core.contract.ForgetPasswordView;
import com.jess.arms.b.e.b_2;
import com.jess.arms.mvp.BasePresenter;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 忘记密码
 */
public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordModel,
        ForgetPasswordView> {
    RxErrorHandler errorHandler;
    Application application;
    b_2 imageLoader;
    com.jess.arms.c.g appManager;

    public ForgetPasswordPresenter(ForgetPasswordModel model,
                                   ForgetPasswordView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
