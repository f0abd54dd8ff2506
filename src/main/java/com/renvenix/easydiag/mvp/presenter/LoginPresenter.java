/*
 * Performs login in two chained requests. login checks connectivity and input, then saves or
 * clears the stored credentials before posting mail and password. A successful login fills
 * AppConfig.userId and AppConfig.token and writes them to preferences, builds a token-signed
 * parameter set, and calls loadBaseInfo. loadBaseInfo fetches the user's base information; on
 * success it sets AppConfig.userName and homeProduct, opens MainActivity and closes both login
 * screens. Endpoint URLs come from UrlCache keys, and HTTP 400 errors restart LoginMainActivity in
 * a fresh task.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.utils.CpuUtils;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.contract.model.LoginModel;
import com.renvenix.easydiag.contract.view.LoginView;
import com.renvenix.easydiag.mvp.model.entity.BaseInfoResp;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.LoginInfoResp;
import com.renvenix.easydiag.mvp.ui.activity.MainActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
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
 * 功能描述：用户登录页面Presenter类,关联View
 */
public class LoginPresenter extends BasePresenter<LoginModel, LoginView> {
    RxErrorHandler errorHandler;
    ImageLoader imageLoader;
    Application application;
    com.jess.arms.integration.AppManager appManager;

    /**
     * Injected constructor; the base class holds model and view as mModel and mRootView.
     */
    @Inject
    public LoginPresenter(LoginModel model, LoginView view) {
        super(model, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 登录
     */
    @SuppressLint("CheckResult")
    public void login(Context context, final Boolean isSavePwd, final String mail, final String pwd) {
        // The three checks run in order (network, then mail, then password), and only the first
        // failure is reported.
        if (!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getString(R.string.network_err));
            return;
        }
        if (TextUtils.isEmpty(mail)) {
            mRootView.showMessage(context.getString(R.string.user_email));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            mRootView.showMessage(context.getString(R.string.user_pwd));
            return;
        }
        mRootView.showLoading();
        // isSavePwd must not be null because it is unboxed here. The credentials are saved or
        // removed before the request, so they are stored even if the login later fails.
        if (isSavePwd) {
            // 是否保存密码
            DataHelper.setStringSF(context, "account", mail);
            DataHelper.setStringSF(context, "password", pwd);
            DataHelper.setBooleanSF(context, "logStatus", isSavePwd.booleanValue());
        } else {
            // 清除密码
            DataHelper.removeSF(context, "account");
            DataHelper.removeSF(context, "password");
            DataHelper.setBooleanSF(context, "logStatus", false);
        }

        String url = "";
        // The first cached value for the login key becomes the URL; without that key the URL stays
        // an empty string.
        if (UrlCache.getInstance(context).queryByKey("easydiagjp.login").size() > 0) {
            url = UrlCache.getInstance(context).queryByKey("easydiagjp.login").get(0).getValue();
        }
        // 登录
        mModel.login(url, DeviceInfo.getDeviceInfo(context), mail, pwd, "YOUR_APP_ID")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<LoginInfoResp>>() {
                    @Override
                    public void accept(BaseResponse<LoginInfoResp> response) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        // The indicator is hidden here, before loadBaseInfo runs, and
                        // loadBaseInfo's own callbacks hide it again.
                        mRootView.hideLoading();
                        if (response != null) {
                            if (response.isSuccess()) {
                                // On success this expects data and userinfo to be present; both
                                // ids are written to AppConfig and to preferences before being
                                // validated.
                                AppConfig.userId = response.getData().getUserinfo().getUser_id();
                                AppConfig.token = response.getData().getUserinfo().getToken();

                                DataHelper.setIntergerSF(context, "userId", AppConfig.userId);
                                DataHelper.setStringSF(context, "token", AppConfig.token);

                                LogUtils.debugInfo(TAG, "userId=" + response.getData().getUserinfo().getUser_id());
                                // Because of that order, a zero user id or an empty token is
                                // already stored when this message is shown; returning here skips
                                // loadBaseInfo.
                                if (AppConfig.userId == 0 || "".equals(AppConfig.token)) {
                                    mRootView.showMessage(context.getString(R.string.token));
                                    return;
                                }
                                Integer userId = AppConfig.userId;
                                String version = "1.0.6";// 版本名
                                String appId = "YOUR_APP_ID";

                                // These four fields are the ones covered by the signature.
                                // loadBaseInfo sends the same userId, version and appId, and it
                                // recomputes apkBit from the same CPU_ABI call, so the signed and
                                // sent values match.
                                Map<String, String> dataMap = new HashMap<>();
                                dataMap.put("user_id", String.valueOf(userId));
                                dataMap.put("ver", version);
                                dataMap.put("app_id", appId);
                                dataMap.put("apkBit", CpuUtils.getApkBit(Build.CPU_ABI));
                                // The token is the first argument to sign, which ties the
                                // signature to this session.
                                String sgin = SignUtils.sign(AppConfig.token, dataMap);

                                loadBaseInfo(context, mail, userId, version, appId, sgin);
                            } else {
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
    }

    /**
     * 获取用户基础信息
     */
    @SuppressLint("CheckResult")
    public void loadBaseInfo(Context context, final String userName, Integer userId,
                                          String version, String appId, String sgin) {
        String url = "";
        if (UrlCache.getInstance(context).queryByKey("easydiagjp.getBaseInfo").size() > 0) {
            url = UrlCache.getInstance(context).queryByKey("easydiagjp.getBaseInfo").get(0).getValue();
        }
        // Logs the URL, the ids and the signature at debug level.
        LogUtils.debugInfo(TAG, "url=" + url + "\nuserId=" + userId + "\nver=" + version + "\nappId="+ appId + "\nsgin=" + sgin);
        mModel.getBaseInfo(url, DeviceInfo.getDeviceInfo(context), userId, version, appId, CpuUtils.getApkBit(Build.CPU_ABI), sgin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<BaseInfoResp>>() {
                    @Override
                    public void accept(BaseResponse<BaseInfoResp> response) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        if (response != null) {
                            if (response.isSuccess()) {
                                // userName is set only here, so it stays unchanged when the base
                                // info request fails.
                                AppConfig.userName = userName;
                                AppConfig.homeProduct = response.getData().getHome_product();
                                mRootView.launchActivity(new Intent(context, MainActivity.class));

                                // Closes the current login screen; the next statement also closes
                                // LoginMainActivity, so going back from MainActivity does not
                                // reach either login screen.
                                mRootView.killMyself();
                                // 关闭登录界面
                                com.jess.arms.integration.AppManager.getAppManager().killActivity(LoginMainActivity.class);
                            } else {
                                // A failed response without a message gives no feedback, and the
                                // user stays on the login screen.
                                if (response.getMsg() != null) {
                                    String message = response.getMsg();
                                    mRootView.showMessage(message);
                                    LogUtils.debugInfo(TAG, "ArmsHttpLog: " + response.toString());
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
                            // The same exact match on "HTTP 400 Bad Request" as in login: it shows
                            // the server error and restarts LoginMainActivity as the only
                            // activity; any other message is shown as raw text.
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
    }
}
