/*
 * Loads the service endpoint table that the rest of the login flow depends on. It first checks
 * that the device is online, then requests the remote configuration on an IO thread and handles
 * the result on the main thread. It replaces the contents of the UrlCache singleton with the
 * returned URL entries. Other presenters later look up each endpoint in that cache by key.
 * Failures are reported to the view, and an HTTP 400 message restarts LoginMainActivity in a fresh
 * task.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.contract.model.LoginMainModel;
import com.renvenix.easydiag.contract.view.LoginMainView;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.ConfigDown;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 功能描述：初始程序Presenter类，关联View
 */
public class LoginMainPresenter extends BasePresenter<LoginMainModel, LoginMainView> {
    RxErrorHandler errorHandler;
    ImageLoader imageLoader;
    Application application;
    com.jess.arms.integration.AppManager appManager;

    /**
     * Injected constructor; the base class keeps model and view, which the code below reaches as
     * mModel and mRootView.
     */
    @Inject
    public LoginMainPresenter(LoginMainModel model, LoginMainView view) {
        super(model, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载接口服务域名
     */
    @SuppressLint("CheckResult")
    public void loadServiceUrls(Context context) {
        // When offline, it shows the network error and returns before any request, so the cache
        // keeps whatever entries it already had.
        if (!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getString(R.string.network_err));
            return;
        }
        // The cache is taken once here and captured by the success callback below.
        UrlCache utrCache = UrlCache.getInstance(context);
        String url = "https://config.example?action=config_service.urls&app_id=YOUR_APP_ID&config_no=1.0.0&is_https=1";
        LogUtils.debugInfo(TAG, "url=" + url);
        // The Disposable from subscribe is not kept, which is why the CheckResult lint warning is
        // suppressed on this method.
        mModel.getConfigUrls(url)
                .subscribeOn(Schedulers.io()) // 网络访问的异步操作
                .observeOn(AndroidSchedulers.mainThread()) // 刷新ui的同步操作
                .subscribe(new Consumer<BaseResponse<ConfigDown>>() {
                    @Override
                    public void accept(BaseResponse<ConfigDown> response) throws Exception {
                        // If the view has already been released, the result is dropped without
                        // touching the cache.
                        if (mRootView == null) {
                            return;
                        }
                        if (response != null) {
                            String message = response.getMsg();
                            // The cache changes only when the response carries a non-null URL
                            // list; a null response, data or list leaves the old entries in place.
                            if (response.getData() != null && response.getData().getUrls() != null) {
                                if (utrCache != null) {
                                    // Clearing before saveAll makes the cache hold exactly the
                                    // server's list, with no keys left over from an earlier load.
                                    utrCache.clear();
                                    List<UrlBean> urlBeanList = response.getData().getUrls();
                                    utrCache.saveAll(urlBeanList);
                                    // The entries are read back from the cache and logged so the
                                    // stored result can be checked against the response.
                                    List<UrlBean> resultList = utrCache.getAll();
                                    for (UrlBean urlBean1 : resultList) {
                                        LogUtils.debugInfo("LoginMainPresenter", urlBean1.toString());
                                    }
                                    List<UrlBean> bean = utrCache.queryByKey("easydiagjp.getDiagSoftDoc");
                                    LogUtils.debugInfo("LoginMainPresenter", bean.get(0).getValue().toString());
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        // A throwable with no message produces no feedback at all.
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorMessage = throwable.getMessage().toString();
                            // This is an exact text match on the exception message: "HTTP 400 Bad
                            // Request" leads to the restart, while any other text, such as a
                            // timeout message, is shown to the user as is.
                            if ("HTTP 400 Bad Request".equals(errorMessage)) {
                                mRootView.showMessage(context.getString(R.string.server_err));
                                Intent intent = new Intent(context, LoginMainActivity.class);
                                // NEW_TASK together with CLEAR_TASK empties the back stack, so
                                // LoginMainActivity becomes the only activity in the new task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mRootView.launchActivity(intent);
                            } else {
                                mRootView.showMessage(errorMessage);
                            }
                            LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);
                          }
                    }
                });
    }
}
