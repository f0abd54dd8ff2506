package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.contract.model.IUserCenterModel;
import com.renvenix.easydiag.contract.view.UserCenterView;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;
import com.renvenix.easydiag.mvp.model.entity.WalletLogInfo;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 个人中心 Presenter: the wallet balance shown on the user center, read from the first page of
 * the wallet log (its total_money).
 */
public class UserCenterPresenter extends BasePresenter<IUserCenterModel, UserCenterView> {

    @Inject
    public UserCenterPresenter(IUserCenterModel model, UserCenterView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取余额, written into the given view.
     */
    @SuppressLint("CheckResult")
    public void loadBalance(final Activity activity, final TextView tvBalance) {
        // Without a network only a message is shown, and the balance text keeps what it held.
        if (!DeviceUtils.netIsConnected(activity)) {
            mRootView.showMessage(activity.getString(R.string.base_no_net));
            return;
        }
        int userId = AppConfig.userId;
        String appId = "APP_ID_PLACEHOLDER";
        String ver = "1.0.6";
        int page = 1;
        // One entry a page is enough, since only the page's total_money is read and never the log
        // entries.
        int pageSize = 1;
        // The signed entries must be the values passed to getWalletLogs below, so change both
        // together.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ver", ver);
        params.put("user_id", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        String sign = SignUtils.sign(AppConfig.signKey, params);

        String url = "";
        // Only the first URL stored under the key is used.
        List<UrlBean> urls = UrlCache.getInstance(activity).queryByKey("easydiagjp.walletLog");
        if (urls.size() > 0) {
            url = urls.get(0).getValue();
        }
        mModel.getWalletLogs(url, DeviceInfo.getDeviceInfo(activity), appId, ver, userId, page, pageSize, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<WalletLogInfo>>() {
                    @Override
                    public void accept(BaseResponse<WalletLogInfo> response) throws Exception {
                        // A null view means the screen is gone, so a late answer is dropped.
                        if (mRootView == null || response == null) {
                            return;
                        }
                        if (response.isSuccess() && response.getData() != null) {
                            String balance = response.getData().getTotal_money();
                            // A success without total_money shows "0".
                            tvBalance.setText(balance == null ? "0" : balance);
                        } else if (response.getMsg() != null) {
                            mRootView.showMessage(response.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorMessage = throwable.getMessage();
                            // This matches the exact message text and treats the saved login as no
                            // longer valid. The cleared task keeps back from returning to the user
                            // center.
                            if ("HTTP 400 Bad Request".equals(errorMessage)) {
                                mRootView.showMessage(activity.getString(R.string.base_account_exception));
                                Intent intent = new Intent(activity, LoginMainActivity.class);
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
