/*
 * Loads one page of the signed-in user's diagnostic-software orders and hands the result to the
 * order view and, when given, a pull-to-refresh layout. loadOrders builds a parameter map, signs
 * it with AppConfig.signKey and looks up the endpoint in UrlCache. It then calls the model on the
 * IO scheduler and observes on the main thread. The success consumer replaces or appends rows
 * depending on the refreshing flag. The error consumer ends the layout's animation as failed and
 * sends an HTTP 400 back to the login screen. Both consumers return at once when mRootView is
 * null.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.contract.model.OrderManagerModel;
import com.renvenix.easydiag.contract.view.OrderManagerView;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.OrderDetails;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.jess.arms.http.imageloader.ImageLoader;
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

public class OrderManagerPresenter extends BasePresenter<OrderManagerModel, OrderManagerView> {
    RxErrorHandler errorHandler;
    Application application;
    ImageLoader imageLoader;
    com.jess.arms.integration.AppManager appManager;

    /**
     * BasePresenter receives both objects, and the mModel and mRootView used in loadOrders come
     * from it.
     */
    @Inject
    public OrderManagerPresenter(OrderManagerModel model, OrderManagerView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * page is sent as given, with a fixed page size of 10. refreshLayout may be null, and
     * refreshing picks between the refresh outcome (replace the list) and the load-more outcome
     * (append to it), both on success and on failure.
     */
    @SuppressLint("CheckResult")
    public void loadOrders(final Context context, final int page, final RefreshLayout refreshLayout, final boolean refreshing) {
        // Without a connection the call is skipped entirely, so no loading indicator is shown and
        // any refresh or load-more animation is ended as failed.
        if (!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getString(R.string.base_no_net));
            if (refreshLayout != null) {
                if (refreshing) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
            return;
        }
        // A null refreshLayout means no pull gesture drives this load, so the view's own loading
        // indicator takes the place of the layout's animation.
        if (refreshLayout == null) {
            mRootView.showLoading();
        }


        int userId = AppConfig.userId;
        String appId = "APP_ID_PLACEHOLDER";
        String ver = "1.0.6";

        // These six entries are what gets signed. The same values are passed to getOrderList as
        // separate arguments, so a value changed here must also change there, or the signed values
        // and the sent values differ.
        Map<String, String> orderMap = new HashMap<>();
        orderMap.put("app_id", appId);
        orderMap.put("ver", ver);
        orderMap.put("user_id", String.valueOf(userId));
        orderMap.put("orderType", "diagSoft");
        orderMap.put("page", String.valueOf(page));
        // Page size 10 is repeated as a literal in the getOrderList call below.
        orderMap.put("pageSize", String.valueOf(10));

        // The signature covers only this map; the device map from DeviceInfo is not part of it.
        String orderSign = SignUtils.sign(AppConfig.signKey, orderMap);

        // The endpoint is the value of the first UrlBean cached under easydiagjp.orderList. With
        // no cached entry the url is an empty string and the request is still made with it.
        String url = UrlCache.getInstance(context).queryByKey("easydiagjp.orderList").size() > 0
                ? ((UrlBean) UrlCache.getInstance(context).queryByKey("easydiagjp.orderList").get(0)).getValue() : "";

        Map<String, String> uid = DeviceInfo.getDeviceInfo(context);
        // The request runs on the IO scheduler, and both consumers run on the main thread so they
        // can touch the view and the refresh layout.
        mModel.getOrderList(
                url,
                uid,
                appId,
                ver,
                userId,
                "diagSoft",
                page,
                10,
                orderSign).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<BaseResponse<List<OrderDetails>>>() {
                              @Override
                              public void accept(BaseResponse<List<OrderDetails>> orderInfoBaseResponse) throws Exception {
                                  if (mRootView == null) {
                                      return;
                                  }
                                  // hideLoading runs on every response, including loads started
                                  // from the refresh layout where showLoading was never called.
                                  mRootView.hideLoading();
                                  // A refreshing load replaces the list with showOrders, while a
                                  // load-more appends with appendOrders, and each finishes the
                                  // matching refresh-layout state.
                                  if (refreshing) {
                                      if (orderInfoBaseResponse != null) {
                                          if (orderInfoBaseResponse.isSuccess()) {
                                              // Example: a refresh of page 1 that returns an empty
                                              // list shows base_no_more_data and calls
                                              // finishRefreshWithNoMoreData. showOrders is not
                                              // called, so the rows already in the view stay as
                                              // they were.
                                              if (orderInfoBaseResponse.getData() == null || orderInfoBaseResponse.getData().size() == 0) {
                                                  mRootView.showMessage(context.getString(R.string.base_no_more_data));
                                                  if (refreshLayout != null) {
                                                      refreshLayout.finishRefreshWithNoMoreData();
                                                  }
                                              } else {
                                                  mRootView.showOrders(orderInfoBaseResponse.getData());
                                                  if (refreshLayout != null) {
                                                      refreshLayout.finishRefresh();
                                                  }
                                              }
                                          } else {
                                              // A response with isSuccess false still ends the
                                              // refresh through finishRefresh() with no argument.
                                              // Only a null response body ends it with false.
                                              if (orderInfoBaseResponse.getMsg() != null) {
                                                  mRootView.showMessage(orderInfoBaseResponse.getMsg());
                                              }
                                              if (refreshLayout != null) {
                                                  refreshLayout.finishRefresh();
                                              }
                                          }
                                      } else {
                                          if (refreshLayout != null) {
                                              refreshLayout.finishRefresh(false);
                                          }
                                      }
                                  } else {
                                      if (orderInfoBaseResponse != null) {
                                          if (orderInfoBaseResponse.isSuccess()) {
                                              // An empty page during load-more calls finishLoadMoreWithNoMoreData() with no
                                              // message, unlike the refresh branch.
                                              if (orderInfoBaseResponse.getData() == null || orderInfoBaseResponse.getData().size() == 0) {
                                                  if (refreshLayout != null) {
                                                      refreshLayout.finishLoadMoreWithNoMoreData();
                                                  }
                                              } else {
                                                  mRootView.appendOrders(orderInfoBaseResponse.getData());
                                                  if (refreshLayout != null) {
                                                      refreshLayout.finishLoadMore();
                                                  }
                                              }
                                          } else {
                                              // As in the refresh branch, a response with
                                              // isSuccess false finishes the load-more normally
                                              // after showing its message, if it has one.
                                              if (orderInfoBaseResponse.getMsg() != null) {
                                                  mRootView.showMessage(orderInfoBaseResponse.getMsg());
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
                                  // Every error ends the layout's animation as failed before the
                                  // message is looked at, so the spinner stops even when the
                                  // throwable carries no message.
                                  mRootView.hideLoading();
                                  if (refreshLayout != null) {
                                      if (refreshing) {
                                          refreshLayout.finishRefresh(false);
                                      } else {
                                          refreshLayout.finishLoadMore(false);
                                      }
                                  }
                                  // A throwable with no message ends here silently. Otherwise its
                                  // text either forces a return to login or is shown to the user
                                  // as it is.
                                  if (throwable != null && throwable.getMessage() != null) {
                                      String errorMessage = throwable.getMessage().toString();
                                      // HTTP 400: report the account error and return to the login screen
                                      if ("HTTP 400 Bad Request".equals(errorMessage)) {
                                          mRootView.showMessage(context.getString(R.string.base_account_exception));
                                          Intent intent = new Intent(context, LoginMainActivity.class);
                                          // NEW_TASK together with CLEAR_TASK makes the login
                                          // screen the only activity in a fresh task, so the back
                                          // button cannot return to the order list.
                                          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                          mRootView.launchActivity(intent);
                                      } else {
                                          mRootView.showMessage(errorMessage);
                                      }

                                      // The raw message is also written to the debug log under
                                      // this presenter's TAG.
                                      LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);
                                  }
                              }
                          }
                );

    }
}
