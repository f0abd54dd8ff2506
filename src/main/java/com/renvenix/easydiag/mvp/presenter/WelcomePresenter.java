package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.utils.CpuUtils;
import com.renvenix.easydiag.contract.model.IWelcomeModel;
import com.renvenix.easydiag.contract.view.WelcomeView;
import com.renvenix.easydiag.mvp.model.entity.BaseInfoResp;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.ConfigDown;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;
import com.renvenix.easydiag.mvp.ui.activity.MainActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

/**
 * 功能描述：启动页Presenter类，关联View
 * Loads the service-URL table (as LoginMainPresenter does) and, with a saved login, the user's
 * base info (as LoginPresenter does after a login); then opens the home screen, or the login
 * choice when there is no valid login.
 */
public class WelcomePresenter extends BasePresenter<IWelcomeModel, WelcomeView> {

    /**
     * The config service that answers the key → URL table.
     */
    private static final String CONFIG_URL = "https://config.example?action=config_service.urls&app_id=YOUR_APP_ID&config_no=1.0.0&is_https=1";

    @Inject
    public WelcomePresenter(IWelcomeModel model, WelcomeView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载接口服务域名
     */
    @SuppressLint("CheckResult")
    public void loadConfigUrls(Context context) {
        // Without a network only a message is shown, and the cached URL table stays as it was.
        if (!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getString(R.string.network_err));
            return;
        }
        LogUtils.debugInfo(TAG, "url=" + CONFIG_URL);
        mModel.getConfigDown(CONFIG_URL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<ConfigDown>>() {
                    @Override
                    public void accept(BaseResponse<ConfigDown> response) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        // The result is ignored here, so an answer without a table leaves the
                        // cache as it was and shows nothing.
                        saveUrls(context, response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorMessage = throwable.getMessage();
                            mRootView.showMessage(errorMessage);
                            LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);
                        }
                    }
                });
    }

    /**
     * Keeps the URL table of a config answer; false when the answer holds none.
     */
    private boolean saveUrls(Context context, BaseResponse<ConfigDown> response) {
        // A missing answer, data or URL list gives false and leaves the cache untouched.
        if (response == null || response.getData() == null || response.getData().getUrls() == null) {
            return false;
        }
        UrlCache urlCache = UrlCache.getInstance(context);
        // The cache is cleared only after the answer has proved to hold a table, so a failed
        // answer never empties it. Keys the new table lacks do not linger.
        urlCache.clear();
        urlCache.saveAll(response.getData().getUrls());
        return true;
    }

    /**
     * 获取用户基础信息
     * Without a saved login the login choice opens at once. When the URL table is not loaded yet
     * (first start), it is fetched first.
     */
    @SuppressLint("CheckResult")
    public void loadBaseInfo(Context context, final String mail, int userId, String ver, String appId, String sign) {
        // A saved login needs both a positive userId and a token; missing either opens the login
        // choice.
        if (userId <= 0 || TextUtils.isEmpty(AppConfig.token)) {
            openLogin(context);
            return;
        }
        // Offline, even a saved login goes to the login choice.
        if (!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getString(R.string.network_err));
            openLogin(context);
            return;
        }
        AppConfig.userId = userId;
        mRootView.showLoading();
        // The table is fetched only when getBaseInfo has no URL yet, which is usually the first
        // start. Later starts reuse the cache.
        if (!baseInfoUrl(context).isEmpty()) {
            requestBaseInfo(context, mail, userId, ver, appId, sign);
            return;
        }
        mModel.getConfigDown(CONFIG_URL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<ConfigDown>>() {
                    @Override
                    public void accept(BaseResponse<ConfigDown> response) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        // Base info is asked only once the table, and with it the getBaseInfo URL,
                        // has been kept.
                        if (saveUrls(context, response)) {
                            requestBaseInfo(context, mail, userId, ver, appId, sign);
                        } else {
                            mRootView.hideLoading();
                            if (response != null && response.getMsg() != null) {
                                mRootView.showMessage(response.getMsg());
                            }
                            openLogin(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors of both requests share onRequestError, which always ends at the
                        // login choice.
                        onRequestError(context, throwable);
                    }
                });
    }

    /**
     * Returns an empty string when the key is missing or its value is null. The callers read
     * isEmpty() as "table not loaded".
     */
    private String baseInfoUrl(Context context) {
        List<UrlBean> urls = UrlCache.getInstance(context).queryByKey("easydiagjp.getBaseInfo");
        return urls.size() > 0 && urls.get(0).getValue() != null ? urls.get(0).getValue() : "";
    }

    @SuppressLint("CheckResult")
    private void requestBaseInfo(Context context, final String mail, Integer userId, String ver, String appId, String sign) {
        String url = baseInfoUrl(context);
        LogUtils.debugInfo(TAG, "url=" + url + "\nuserId=" + userId + "\nver=" + ver + "\nappId=" + appId);
        mModel.getBaseInfo(url, DeviceInfo.getDeviceInfo(context), userId, ver, appId, CpuUtils.getApkBit(Build.CPU_ABI), sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<BaseInfoResp>>() {
                    @Override
                    public void accept(BaseResponse<BaseInfoResp> response) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            // A null mail is kept as "".
                            AppConfig.userName = mail == null ? "" : mail;
                            AppConfig.homeProduct = response.getData().getHome_product();
                            mRootView.launchActivity(new Intent(context, MainActivity.class));
                            // The welcome screen is closed so back from the home screen does not
                            // return to it.
                            mRootView.killMyself();
                        } else {
                            // The saved login is no longer accepted: log in again.
                            if (response != null && response.getMsg() != null) {
                                mRootView.showMessage(response.getMsg());
                            }
                            openLogin(context);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onRequestError(context, throwable);
                    }
                });
    }

    /**
     * Every failure ends at the login choice. A message of "HTTP 400 Bad Request" is shown as a
     * server error, not as an account exception.
     */
    private void onRequestError(Context context, Throwable throwable) {
        if (mRootView == null) {
            return;
        }
        mRootView.hideLoading();
        if (throwable != null && throwable.getMessage() != null) {
            String errorMessage = throwable.getMessage();
            if ("HTTP 400 Bad Request".equals(errorMessage)) {
                mRootView.showMessage(context.getString(R.string.server_err));
            } else {
                mRootView.showMessage(errorMessage);
            }
            LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);
        }
        openLogin(context);
    }

    /**
     * Clears the task and closes this screen, so back cannot return past the login choice.
     */
    private void openLogin(Context context) {
        Intent intent = new Intent(context, LoginMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mRootView.launchActivity(intent);
        mRootView.killMyself();
    }
}
