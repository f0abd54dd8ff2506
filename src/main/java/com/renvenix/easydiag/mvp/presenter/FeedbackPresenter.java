package com.renvenix.easydiag.mvp.presenter;

import android.app.Application;

import com.renvenix.easydiag.core.contract.FeedbackModel;
import com.renvenix.easydiag.core.contract.FeedbackView;
import com.jess.arms.b.e.b_2;
import com.jess.arms.mvp.BasePresenter;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 反馈中心
 */
public class FeedbackPresenter extends BasePresenter<FeedbackModel,
        FeedbackView> {

    RxErrorHandler errorHandler;
    Application application;
    b_2 imageLoader;
    com.jess.arms.c.g appManager;

    public FeedbackPresenter(FeedbackModel model,
                             FeedbackView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
