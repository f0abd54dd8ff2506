package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.contract.model.IWalletModel;
import com.renvenix.easydiag.contract.view.WalletView;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;
import com.renvenix.easydiag.mvp.model.entity.WalletLogInfo;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.LogUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 钱包 Presenter: balance and the paged wallet log (10 entries a page).
 */
public class WalletPresenter extends BasePresenter<IWalletModel, WalletView> {

    /**
     * Used both in the request and in the end-of-list check: a page shorter than this is the last
     * one.
     */
    private static final int PAGE_SIZE = 10;

    @Inject
    public WalletPresenter(IWalletModel model, WalletView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取钱包记录
     *
     * @param refreshLayout null on the first load (the loading popup shows instead)
     * @param isRefresh     true: page 1 replaces the list; false: the page is appended
     */
    @SuppressLint("CheckResult")
    public void loadTransactionLog(final Activity activity, final int page, final RefreshLayout refreshLayout, final boolean isRefresh) {
        // Without a network the refresh or load-more gesture is ended as failed, so its indicator
        // does not keep spinning.
        if (!DeviceUtils.netIsConnected(activity)) {
            mRootView.showMessage(activity.getString(R.string.base_no_net));
            finish(refreshLayout, isRefresh, false);
            return;
        }
        // A pull gesture shows its own header or footer, so the popup appears only on the first
        // load.
        if (refreshLayout == null) {
            mRootView.showLoading();
        }
        int userId = AppConfig.userId;
        String appId = "APP_ID_PLACEHOLDER";
        String ver = "1.0.6";
        // The signed entries must be the values sent below.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ver", ver);
        params.put("user_id", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        String sign = SignUtils.sign(AppConfig.signKey, params);

        String url = "";
        List<UrlBean> urls = UrlCache.getInstance(activity).queryByKey("easydiagjp.walletLog");
        if (urls.size() > 0) {
            url = urls.get(0).getValue();
        }
        mModel.getWalletLogs(url, DeviceInfo.getDeviceInfo(activity), appId, ver, userId, page, PAGE_SIZE, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<WalletLogInfo>>() {
                    @Override
                    public void accept(BaseResponse<WalletLogInfo> response) throws Exception {
                        // When the view is gone the layout is not finished either.
                        if (mRootView == null) {
                            return;
                        }
                        // This runs on every answer, even when no popup was shown.
                        mRootView.hideLoading();
                        if (response == null) {
                            finish(refreshLayout, isRefresh, false);
                            return;
                        }
                        if (!response.isSuccess() || response.getData() == null) {
                            if (response.getMsg() != null) {
                                mRootView.showMessage(response.getMsg());
                            }
                            finish(refreshLayout, isRefresh, false);
                            return;
                        }
                        WalletLogInfo info = response.getData();
                        // A null log counts as zero entries.
                        int count = info.getLog() == null ? 0 : info.getLog().size();
                        if (isRefresh) {
                            // Page 1 also carries the balance, so it is shown even with no entries.
                            mRootView.showWalletInfo(info);
                            if (count == 0) {
                                mRootView.showMessage(activity.getString(R.string.base_no_more_data));
                            }
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                // For example, 7 entries on page 1 ends loading more, while
                                // exactly 10 keeps it on. An empty page 2 then ends it.
                                refreshLayout.setNoMoreData(count < PAGE_SIZE);
                            }
                        } else if (count == 0) {
                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            mRootView.appendLogs(info);
                            if (refreshLayout != null) {
                                // For example, 10 entries means more may follow, while 4 means
                                // this was the last page.
                                if (count < PAGE_SIZE) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishLoadMore();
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
                        // The gesture is ended as failed before any message, whatever the error
                        // is.
                        finish(refreshLayout, isRefresh, false);
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorMessage = throwable.getMessage();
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

    /**
     * Ends the pending gesture. A null layout means the first load, so there is nothing to end.
     * Every call here passes false.
     */
    private void finish(RefreshLayout refreshLayout, boolean isRefresh, boolean success) {
        if (refreshLayout == null) {
            return;
        }
        if (isRefresh) {
            refreshLayout.finishRefresh(success);
        } else {
            refreshLayout.finishLoadMore(success);
        }
    }
}
