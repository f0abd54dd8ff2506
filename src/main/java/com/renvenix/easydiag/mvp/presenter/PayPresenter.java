/*
 * Runs the wallet recharge flow. loadRechargeSettings fetches the available top-up amounts and
 * shows them as a three-column grid. createRechargeOrder creates an order for an amount and opens
 * the returned payment page in WebViewActivity. Both requests sign app_id, ver and user_id with
 * AppConfig.signKey, and the order also signs money. Each takes its endpoint from UrlCache, runs
 * on the IO scheduler and reports back on the main thread, returning to the login screen on an
 * HTTP 400. Tapping a grid item stores that item's value in selectedMoney. The amount actually
 * sent with an order is the money argument the caller passes to createRechargeOrder.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.contract.model.PayModel;
import com.renvenix.easydiag.contract.view.PayView;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;
import com.renvenix.easydiag.mvp.model.entity.WalletOrder;
import com.renvenix.easydiag.mvp.model.entity.WalletSetting;
import com.renvenix.easydiag.mvp.ui.activity.me.WebViewActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.renvenix.easydiag.mvp.ui.adapter.MoneySelectAdapter;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class PayPresenter extends BasePresenter<PayModel, PayView> {
    RxErrorHandler errorHandler;
    Application application;
    ImageLoader imageLoader;
    com.jess.arms.integration.AppManager appManager;
    /**
     * Holds the value string of the most recently tapped amount in the grid, written by the click
     * listener in showMoneyList. It stays null until an item is tapped.
     */
    private String selectedMoney;

    @Inject
    public PayPresenter(PayModel model, PayView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Once data arrives, recyclerView is handed to showMoneyList. No refresh layout is involved,
     * so the view's loading indicator is the only progress feedback.
     */
    @SuppressLint("CheckResult")
    public void loadRechargeSettings(final Context context, final RecyclerView recyclerView) {
        if (!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getString(R.string.base_no_net));
            return;
        }
        mRootView.showLoading();

        int userId = AppConfig.userId;
        String appId = "APP_ID_PLACEHOLDER";
        String ver = "1.0.6";

        // These three entries are signed and are also passed unchanged to getRechargeSetting, so
        // the two must be kept in step.
        Map<String, String> money = new HashMap<>();
        money.put("app_id",appId);
        money.put("ver",ver);
        money.put("user_id",String.valueOf(userId));
        String sign = SignUtils.sign(AppConfig.signKey, money);

        // The endpoint is the first UrlBean cached under easydiagjp.getRechargesetting. Without
        // one, an empty url is passed to the model.
        String url = UrlCache.getInstance(context).queryByKey("easydiagjp.getRechargesetting").size() > 0
                ? ((UrlBean) UrlCache.getInstance(context).queryByKey("easydiagjp.getRechargesetting").get(0)).getValue() : "";

        Map<String, String> uid = DeviceInfo.getDeviceInfo(context);
        mModel.getRechargeSetting(
                url,
                uid,
                appId,
                ver,
                userId,
                sign).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<BaseResponse<WalletSetting>>() {
                              @Override
                              public void accept(BaseResponse<WalletSetting> walletSettingBaseResponse) throws Exception {
                                  if (mRootView == null ){
                                      return;
                                  }
                                  mRootView.hideLoading();
                                  // A null response body only hides the loading indicator and
                                  // shows nothing else.
                                  if (walletSettingBaseResponse != null) {
                                      if (walletSettingBaseResponse.isSuccess()) {
                                          WalletSetting setting = walletSettingBaseResponse.getData();
                                          // A missing setting or an empty amount list shows
                                          // base_no_more_data and returns before the grid is
                                          // built, so the RecyclerView keeps whatever adapter it
                                          // had.
                                          if (setting == null || setting.getMoneylist().size() == 0){
                                              mRootView.showMessage(context.getString(R.string.base_no_more_data));
                                              return;
                                          }
                                          showMoneyList(context,recyclerView,setting.getMoneylist());
                                      }else {
                                          if (walletSettingBaseResponse.getMsg() != null) {
                                              mRootView.showMessage(walletSettingBaseResponse.getMsg());
                                          }
                                      }
                                  }
                              }
                          }, new Consumer<Throwable>() {
                              @Override
                              public void accept(Throwable throwable) throws Exception {
                                  if (mRootView == null ){
                                      return;
                                  }
                                  mRootView.hideLoading();
                                  // A throwable with no message leaves the user with only the
                                  // loading indicator hidden.
                                  if (throwable != null && throwable.getMessage() != null) {
                                      String errorMessage = throwable.getMessage().toString();
                                      // HTTP 400: report the account error and return to the login screen
                                      if ("HTTP 400 Bad Request".equals(errorMessage)) {
                                          mRootView.showMessage(context.getString(R.string.base_account_exception));
                                          Intent intent = new Intent(context, LoginMainActivity.class);
                                          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                          mRootView.launchActivity(intent);
                                      } else {
                                          mRootView.showMessage(errorMessage);
                                      }

                                      LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);
                                  }
                              }
                          }
                );
    }

    /**
     * Each call installs a new three-span vertical GridLayoutManager and a new MoneySelectAdapter,
     * replacing whatever the RecyclerView held. For example, seven amounts fill rows of 3, 3 and
     * 1.
     */
    private void showMoneyList(Context context, RecyclerView recyclerView, List<WalletSetting.MoneylistBean> moneylist) {
        LinearLayoutManager manager  = new GridLayoutManager(context,3);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter gets the item_move_select layout, the amount list and the presenter's view.
        MoneySelectAdapter moneySelectAdapter = new MoneySelectAdapter(R.layout.item_move_select,moneylist,mRootView);
        recyclerView.setAdapter(moneySelectAdapter);

        moneySelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean at the tapped position is cast from the adapter's item. Only its value
                // string is kept, so the last tap wins.
                WalletSetting.MoneylistBean money = (WalletSetting.MoneylistBean)adapter.getItem(position);
                selectedMoney = money.getValue();
            }
        });
    }

    /**
     * The network check comes first, then money is rejected when null or empty with
     * please_select_money. In both cases no loading is shown and no request is sent. A valid money
     * string is signed and sent unchanged.
     */
    @SuppressLint("CheckResult")
    public void createRechargeOrder(final Context context, String money) {
        if (!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getString(R.string.base_no_net));
            return;
        }
        if (money == null || "".equals(money)) {
            mRootView.showMessage(context.getString(R.string.please_select_money));
            return;
        }
        mRootView.showLoading();

        int userId = AppConfig.userId;
        String appId = "APP_ID_PLACEHOLDER";
        String ver = "1.0.6";

        // money is the fourth signed entry here, and it is also passed to createRechargeOrder as
        // its own argument.
        Map<String, String> cmo = new HashMap<>();
        cmo.put("app_id",appId);
        cmo.put("ver",ver);
        cmo.put("user_id",String.valueOf(userId));
        cmo.put("money",money);
        String cmoSign = SignUtils.sign(AppConfig.signKey, cmo);

        // The endpoint is the first UrlBean cached under easydiagjp.createRechargeOrder, or an
        // empty string when none is cached.
        String url = UrlCache.getInstance(context).queryByKey("easydiagjp.createRechargeOrder").size() > 0
                ? ((UrlBean) UrlCache.getInstance(context).queryByKey("easydiagjp.createRechargeOrder").get(0)).getValue() : "";

        Map<String, String> uid = DeviceInfo.getDeviceInfo(context);
        mModel.createRechargeOrder(
                url,
                uid,
                appId,
                ver,
                userId,
                money,
                cmoSign).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<BaseResponse<WalletOrder>>() {
                              @Override
                              public void accept(BaseResponse<WalletOrder> walletOrderBaseResponse) throws Exception {
                                  if (mRootView == null ){
                                      return;
                                  }
                                  mRootView.hideLoading();
                                  if (walletOrderBaseResponse != null) {
                                      if (walletOrderBaseResponse.isSuccess()) {
                                          // The payment URL is read from the order's pay object. A
                                          // null or empty URL shows service_exception and returns
                                          // before any screen opens.
                                          String payUrl = walletOrderBaseResponse.getData().getPay().getUrl();
                                          if (payUrl == null || "".equals(payUrl)){
                                              mRootView.showMessage(context.getString(R.string.service_exception));
                                              return;
                                          }
                                          // Debug log lines are written on each side of the
                                          // launch, so the log shows whether the startActivity
                                          // call was reached.
                                          LogUtils.debugInfo(TAG,"devlog-->准备跳转支付");
                                          // The payment page opens in WebViewActivity with the
                                          // extras title (the pay_payment string) and url. It is
                                          // started through the given context, not through the
                                          // view's launchActivity.
                                          Intent intent = new Intent();
                                          intent.setClass(context, WebViewActivity.class);
                                          intent.putExtra("title", context.getString(R.string.pay_payment));
                                          intent.putExtra("url", payUrl);
                                          context.startActivity(intent);
                                          LogUtils.debugInfo(TAG,"devlog-->跳转支付");

                                      }else {
                                          if (walletOrderBaseResponse.getMsg() != null) {
                                              mRootView.showMessage(walletOrderBaseResponse.getMsg());
                                          }
                                      }
                                  }
                              }
                          }, new Consumer<Throwable>() {
                              @Override
                              public void accept(Throwable throwable) throws Exception {
                                  if (mRootView == null ){
                                      return;
                                  }
                                  // With no refresh layout here, hiding the loading indicator is
                                  // the only cleanup before the message is checked.
                                  mRootView.hideLoading();
                                  if (throwable != null && throwable.getMessage() != null) {
                                      String errorMessage = throwable.getMessage().toString();
                                      // HTTP 400: report the account error and return to the login screen
                                      if ("HTTP 400 Bad Request".equals(errorMessage)) {
                                          mRootView.showMessage(context.getString(R.string.base_account_exception));
                                          Intent intent = new Intent(context, LoginMainActivity.class);
                                          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                          mRootView.launchActivity(intent);
                                      } else {
                                          mRootView.showMessage(errorMessage);
                                      }

                                      LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);
                                  }
                              }
                          }
                );
    }


}
