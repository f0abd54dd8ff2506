/*
 * Drives the email verification step used both for registration and for password reset.
 * sendVerifyCode asks the server to email a code; fromTypeCode 100 selects registration, and any
 * other value selects reset. submitVerifyCode then sends the code and the chosen password to
 * either the register endpoint (100) or the forgotten-password endpoint (101). On success it hands
 * off to finishRegistration, which stores the credentials and moves to LoginActivity. Each
 * endpoint URL is read from UrlCache by key, so it depends on the configuration having been loaded
 * earlier; a missing key leaves the URL empty and the request is still made. Each request shows
 * the loading indicator, and both of its callbacks hide it again.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.contract.model.LoginPhoneCodeModel;
import com.renvenix.easydiag.contract.view.LoginPhoneCodeView;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.MailboxRegisterActivity;
import com.renvenix.easydiag.mvp.ui.widget.PhoneCode;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 功能描述：邮箱验证码Presenter类，关联View
 */
public class LoginPhoneCodePresenter extends BasePresenter<LoginPhoneCodeModel, LoginPhoneCodeView> {
    RxErrorHandler errorHandler;
    ImageLoader imageLoader;
    Application application;
    com.jess.arms.integration.AppManager appManager;

    /**
     * Injected constructor; the base class stores model and view as mModel and mRootView.
     */
    @Inject
    public LoginPhoneCodePresenter(LoginPhoneCodeModel model, LoginPhoneCodeView view) {
        super(model, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests a verification code for the given mail. The view must be attached, because
     * mRootView is used before any null check. If the server refuses, or any error carrying a
     * message occurs, the screen closes itself.
     */
    @SuppressLint("CheckResult")
    public void sendVerifyCode(Context context, final String mail, final int fromTypeCode) {
        // Offline: it shows the network error and returns before the loading indicator is shown,
        // so nothing needs hiding.
        if (!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getResources().getString(R.string.network_err));
            return;
        }
        mRootView.showLoading();
        String event;
        // 100：注册，其他：重置密码
        if (fromTypeCode == 100) {
            // For example, fromTypeCode 100 gives "register", while 101 or any other number gives
            // "resetpwd".
            event = "register";
        } else {
            event = "resetpwd";
        }
        String version = "1.0";
        // The map repeats the app id, version, email and event that are also passed to
        // sendEmailCode below; keep both in step when changing either one.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("app_id", "YOUR_APP_ID");
        dataMap.put("ver", version);
        dataMap.put("email", mail);
        dataMap.put("event", event);
        // The first argument to SignUtils.sign is empty here, whereas LoginPresenter passes the
        // login token in that position.
        String sign = SignUtils.sign("", dataMap);

        String url = "";
        // queryByKey returns a list; the first match's value becomes the URL, and if there is no
        // match the URL stays an empty string.
        if (UrlCache.getInstance(context).queryByKey("easydiagjp.sendEms").size() > 0) {
            url = UrlCache.getInstance(context).queryByKey("easydiagjp.sendEms").get(0).getValue();
        }

        mModel.sendEmailCode(url, DeviceInfo.getDeviceInfo(context), "YOUR_APP_ID", version, mail, event, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        if (response != null) {
                            // On success the screen stays open so that the user can type the code
                            // that was sent.
                            if (response.isSuccess()) {
                               mRootView.showMessage(context.getString(R.string.send_code_succful));
                            } else {
                                String message = response.getMsg();
                                if (response.getMsg() != null) {
                                    mRootView.showMessage(message);
                                }
                                // A rejected request closes the screen even when the server gave
                                // no message.
                                mRootView.killMyself();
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
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorMessage = throwable.getMessage().toString();
                            // The exact message "HTTP 400 Bad Request" shows the server error and
                            // restarts LoginMainActivity as the only activity; any other message
                            // is shown as raw text.
                            if ("HTTP 400 Bad Request".equals(errorMessage)) {
                                mRootView.showMessage(context.getString(R.string.server_err));
                                Intent intent = new Intent(context, LoginMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mRootView.launchActivity(intent);
                            } else {
                                mRootView.showMessage(errorMessage);
                            }
                            LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);
                            // Any error with a message also closes this screen, including the 400
                            // case after the restart is launched; an error without a message
                            // leaves it open.
                            mRootView.killMyself();
                        }
                    }
                });
    }

    /**
     * Submits the entered code together with pwd1. PhoneCode is the input widget that is marked as
     * wrong on rejection. Only fromTypeCode 100 or 101 sends a request; any other value has shown
     * the loading indicator but sends nothing.
     */
    @SuppressLint("CheckResult")
    public void submitVerifyCode(Context context, final String mail, final String verifyCode,
                                 final String pwd1, final PhoneCode phoneCode, final int fromTypeCode) {
        if (!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getResources().getString(R.string.network_err));
            return;
        }
        mRootView.showLoading();
        String url = "";
        // 100：注册，101：重置密码
        if (fromTypeCode == 100) {
            // Same lookup pattern as for sendEms: the first value for the key, or an empty URL
            // when the key is absent.
            if (UrlCache.getInstance(context).queryByKey("easydiagjp.register").size() > 0) {
                url = UrlCache.getInstance(context).queryByKey("easydiagjp.register").get(0).getValue();
            }

            mModel.register(url, DeviceInfo.getDeviceInfo(context), mail, verifyCode, pwd1, "YOUR_APP_ID")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse response) throws Exception {
                            if (mRootView == null) {
                                return;
                            }
                            mRootView.hideLoading();
                            if (response != null) {
                                if (response.isSuccess()) {
                                    // A successful registration goes through the same finishing
                                    // step as a password reset; finishRegistration picks the
                                    // message by fromTypeCode.
                                    finishRegistration(context, mail, pwd1, fromTypeCode);
                                } else {
                                    // A rejected code marks the input widget as wrong and keeps
                                    // the screen open, so the user can retry without requesting a
                                    // new code.
                                    phoneCode.inputErr();
                                    String message = response.getMsg();
                                    if (response.getMsg() != null) {
                                        mRootView.showMessage(message);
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
                            if (throwable != null && throwable.getMessage() != null) {
                                String errorMessage = throwable.getMessage().toString();
                                // As in sendVerifyCode, only this exact message text triggers the
                                // server error and the task restart.
                                if ("HTTP 400 Bad Request".equals(errorMessage)) {
                                    mRootView.showMessage(context.getString(R.string.server_err));
                                    Intent intent = new Intent(context, LoginMainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mRootView.launchActivity(intent);
                                } else {
                                    mRootView.showMessage(errorMessage);
                                }
                                LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);
                            }
                        }
                    });
        } else if (fromTypeCode == 101) {
            if (UrlCache.getInstance(context).queryByKey("easydiagjp.forgetPassword").size() > 0) {
                url = UrlCache.getInstance(context).queryByKey("easydiagjp.forgetPassword").get(0).getValue();
            }
            // Password reset sends the same fields as registration; only the endpoint key and the
            // model method differ.
            mModel.resetPassword(url, DeviceInfo.getDeviceInfo(context), mail, verifyCode, pwd1, "YOUR_APP_ID")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse response) throws Exception {
                            if (mRootView == null) {
                                return;
                            }
                            mRootView.hideLoading();
                            if (response != null) {
                                if (response.isSuccess()) {
                                    finishRegistration(context, mail, pwd1, fromTypeCode);
                                } else {
                                    phoneCode.inputErr();
                                    String message = response.getMsg();
                                    if (response.getMsg() != null) {
                                        mRootView.showMessage(message);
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
                            // Unlike the register branch, every error message here, including
                            // "HTTP 400 Bad Request", is shown as plain text and no restart
                            // happens.
                            if (throwable != null && throwable.getMessage() != null) {
                                String errorMessage = throwable.getMessage().toString();
                                mRootView.showMessage(errorMessage);
                                LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);
                            }
                        }
                    });
        }
    }

    /**
     * Stores mail and pwd1 under the same preference keys that LoginPresenter writes when saving
     * the password, and sets logStatus to true. It then shows a message, opens LoginActivity and
     * closes this screen.
     */
    private void finishRegistration(Context context, final String mail, final String pwd1, final int fromTypeCode) {
        DataHelper.setStringSF(context, "account", mail);
        DataHelper.setStringSF(context, "password", pwd1);
        DataHelper.setBooleanSF(context, "logStatus", true);
        // 100 shows the registration message and 101 shows the password-changed message; any other
        // value shows nothing, but navigation still happens.
        if ((fromTypeCode == 100)) {
            mRootView.showMessage(context.getString(R.string.register_succeed));
        } else if (fromTypeCode == 101) {
            mRootView.showMessage(context.getString(R.string.user_modif_already));
        }
        mRootView.launchActivity(new Intent(context, LoginActivity.class));
        mRootView.killMyself();
        // The registration screen is also closed through the global AppManager, so neither screen
        // of the flow stays on the back stack.
        com.jess.arms.integration.AppManager.getAppManager().killActivity(MailboxRegisterActivity.class);
    }
}
