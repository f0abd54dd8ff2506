package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.contract.model.AddBoxModel;
import com.renvenix.easydiag.contract.view.AddBoxView;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;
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
 * 新增BOX Presenter: binds (activates) a diagnostic box to the user with its serial number and
 * activation password. The server decides; on success the screen closes and the box list shows
 * the new box when it reloads.
 */
public class AddBoxPresenter extends BasePresenter<AddBoxModel, AddBoxView> {

    @Inject
    public AddBoxPresenter(AddBoxModel model, AddBoxView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 激活BOX
     *
     * @param serialNo serial number (or VIN field) of the box
     * @param password activation password of the box
     */
    @SuppressLint("CheckResult")
    public void addBox(final Activity activity, final String serialNo, final String password) {
        // The empty-field checks run before the network check, so a missing entry is reported even
        // offline. No check shows the loading view.
        if (TextUtils.isEmpty(serialNo)) {
            mRootView.showMessage(activity.getString(R.string.app_msg_empty_sno));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            // The password label string is also used as the empty-password message.
            mRootView.showMessage(activity.getString(R.string.user_pwd));
            return;
        }
        if (!DeviceUtils.netIsConnected(activity)) {
            mRootView.showMessage(activity.getString(R.string.network_unavailable));
            return;
        }
        mRootView.showLoading();
        int userId = AppConfig.userId;
        String appId = "12520";
        String ver = "1.0";
        // The signed entries must be the values sent below.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ver", ver);
        params.put("user_id", String.valueOf(userId));
        params.put("serialNo", serialNo);
        params.put("password", password);
        // Signed with the app sign key, not the user token. A field added to the request must also
        // be added to params, or the sign will not match.
        String sign = SignUtils.sign(AppConfig.signKey, params);

        // Stays empty when the cache has no entry for the key. The request is still sent with it.
        String url = "";
        List<UrlBean> urls = UrlCache.getInstance(activity).queryByKey("easydiagjp.addDiagbox");
        if (urls.size() > 0) {
            url = urls.get(0).getValue();
        }
        mModel.addBox(url, DeviceInfo.getDeviceInfo(activity), appId, ver, userId, serialNo, password, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        // The view may be gone by the time the answer arrives. Then nothing is
                        // shown.
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        if (response == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            LogUtils.debugInfo(TAG, "box added: " + serialNo);
                            mRootView.showMessage(activity.getString(R.string.setting_success));
                            // The screen closes only on success. On failure it stays open so the
                            // entries can be corrected.
                            mRootView.killMyself();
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
                        mRootView.hideLoading();
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorMessage = throwable.getMessage();
                            // Matches the exact message text of a 400, which is treated as a lost
                            // login. Clearing the task keeps back navigation from returning to
                            // this screen.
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
