/*
 * Presenter for the feedback centre that takes its model and view by constructor injection and
 * passes both to BasePresenter, adding no logic of its own.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.app.Application;

import com.renvenix.easydiag.contract.model.FeedbackModel;
import com.renvenix.easydiag.contract.view.FeedbackView;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.mvp.BasePresenter;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 反馈中心
 */
public class FeedbackPresenter extends BasePresenter<FeedbackModel,
        FeedbackView> {

    RxErrorHandler errorHandler;
    Application application;
    ImageLoader imageLoader;
    com.jess.arms.integration.AppManager appManager;

    /**
     * Injected constructor: the dependency injector supplies the model and view, and they are
     * passed on unchanged to BasePresenter.
     */
    @Inject
    public FeedbackPresenter(FeedbackModel model,
                             FeedbackView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
