/*
 * Fetches one page of diagnosis reports for the current user and device and updates the view and
 * an optional pull-to-refresh layout. loadDiagnoseReports checks connectivity, builds a signed
 * parameter map from AppConfig, looks up the report address in UrlCache, and calls the model on an
 * IO thread with results observed on the main thread. The isRefresh flag decides whether the list
 * is replaced or appended to, and whether refresh or load-more completion is signalled. Errors end
 * the layout animation as failed and either show the error text or open the login screen.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.ApiKeys;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.contract.model.ReportsLogModel;
import com.renvenix.easydiag.contract.view.ReportsLogView;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.DetectResp;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.mvp.BasePresenter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class ReportsLogPresenter extends BasePresenter<ReportsLogModel, ReportsLogView> {
  
    RxErrorHandler mErrorHandler;
    Application mApplication;
    ImageLoader mAppManager;
    AppManager mCacheManager;

    @Inject
    public ReportsLogPresenter(ReportsLogModel model, ReportsLogView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null refreshLayout means no pull gesture is in progress, so a loading indicator is shown
     * instead; isRefresh true replaces the shown list, false appends to it.
     */
    @SuppressLint("CheckResult")
    public void loadDiagnoseReports(final Context context, int pageIndex, final RefreshLayout refreshLayout, final boolean isRefresh) {
        // Without a connection the method returns after a message, so no request is made and no
        // indicator or layout animation is started.
        if (!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getResources().getString(R.string.serial_number_not_available));
            return;
        }
        if (refreshLayout == null) {
            mRootView.showLoading();
        }
        int userId = AppConfig.userId;
        String serialNo = AppConfig.serialNo;

        // Page size is fixed, so pageIndex 3 sends page=3 and size=10, and the same two numbers go
        // to the model below.
        final int pageSize = 10;
        Map<String, String> param = new HashMap<>();
        param.put("app_id", "12520");
        param.put("ver", "1.0");
        param.put("user_id", String.valueOf(userId));
        param.put("serial_number", serialNo);
        param.put("diagnose_type", "E");
        param.put("page", String.valueOf(pageIndex));
        param.put("size", String.valueOf(pageSize));

        // The signature covers exactly these map entries, while the model receives the values as
        // separate arguments, so any value changed here must also change in the loadReports call.
        String sign = SignUtils.sign(AppConfig.signKey, param);

        // Report address comes from the cached URL list, empty if none is cached
        String url = "";
        // Only the first cached entry under ApiKeys.reportUrl is used; the cache is queried once
        // for the size check and again for the value.
        if (UrlCache.getInstance(context).queryByKey(ApiKeys.reportUrl).size() > 0) {
            url = ((UrlBean) UrlCache.getInstance(context).queryByKey(ApiKeys.reportUrl).get(0)).getValue();
        }
        LogUtils.debugInfo(this.TAG, "诊断报告地址:" + url + param + "签名：" + sign);
        mModel.loadReports(url, DeviceInfo.getDeviceInfo(context), "12520", "1.0", userId, serialNo, "E", pageIndex, pageSize, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<List<DetectResp>>>() {
                    @Override
                    public void accept(BaseResponse<List<DetectResp>> response) throws Exception {
                        // The view may be gone by the time the response arrives; returning early
                        // avoids calling into it.
                        if (mRootView == null) {
                            return;
                        }
                        // Loading is hidden on every response, even when a layout was passed and
                        // showLoading was not called.
                        mRootView.hideLoading();
                        if (isRefresh) {
                            if (response != null) {
                            	if(response.isSuccess()){
                            		 // A successful first page with no data shows an empty-list
                            		 // message and marks the layout as having no more data, which
                            		 // stops further load-more attempts.
                            		 if (response.getData() == null || response.getData().size() == 0) {
                            			 mRootView.showMessage(context.getString(R.string.error_report_empty));
                                         if (refreshLayout != null) {
                                             refreshLayout.finishRefreshWithNoMoreData();
                                         }
                                     } else {
                                    	 mRootView.showReports(response.getData());
                                         if (refreshLayout != null) {
                                             refreshLayout.finishRefresh();
                                         }
                                     }
                            	}else{
                            		// On a server-side failure its message, if any, is shown and
                            		// the refresh completes without the failure flag.
                            		if (response.getMsg() != null) {
                          			  mRootView.showMessage(response.getMsg());
                          		  }
                          		  if (refreshLayout != null) {
                                        refreshLayout.finishRefresh();
                                    } 
                            	}
                               
                            } else {
                                // A null response ends the refresh marked as failed.
                                if (refreshLayout != null) {
                                    refreshLayout.finishRefresh(false);
                                }
                            }
                        } else {
                            if (response != null) {
                            	if(response.isSuccess()){
                            		 // For load-more an empty page only ends loading with no more
                            		 // data; no message is shown and the existing list stays.
                            		 if (response.getData() == null || response.getData().size() == 0) {
                                         if (refreshLayout != null) {
                                             refreshLayout.finishLoadMoreWithNoMoreData();
                                         }
                                     } else {
                                    	 mRootView.appendReports(response.getData());
                                         if (refreshLayout != null) {
                                             refreshLayout.finishLoadMore();
                                         }
                                     }
                            	}else{
                            		if (response.getMsg() != null) {
                          			  mRootView.showMessage(response.getMsg());
                          		    }
                          		    if (refreshLayout != null) {
                                        refreshLayout.finishLoadMore();
                                    } 
                            	}
                               
                            } else {
                                if (refreshLayout != null) {
                                    refreshLayout.finishLoadMore(false);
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
                        mRootView.hideLoading();
                        // The animation is ended as failed in the same mode the request was made
                        // in.
                        if (refreshLayout != null) {
                            if (isRefresh) {
                                refreshLayout.finishRefresh(false);
                            } else {
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                        // Without a throwable or message there is nothing to show, so the method
                        // stops once the animation has ended.
                        if (throwable == null) {
                            return;
                        }
                        String errorMessage = throwable.getMessage();
                        if (errorMessage == null) {
                            return;
                        }
                        errorMessage = errorMessage.toString();
                        // Only this exact message text is treated as a rejected login: the user is
                        // told and the login screen starts in a new task that clears the existing
                        // one, dropping the back stack.
                        if ("HTTP 400 Bad Request".equals(errorMessage)) {
                            mRootView.showMessage(context.getString(R.string.error_unauthorized));
                            Intent i = new Intent(context, LoginMainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mRootView.launchActivity(i);
                        } else {
                            mRootView.showMessage(errorMessage);
                        }
                        LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);
                    }
                });
    }

}
