/*
 * Startup screen that restores the saved account, token and user id, signs a base-info request
 * with them and hands that request to the presenter. Every resume also asks the presenter to load
 * the config URLs. The presenter reports back through the WelcomeView methods here: showLoading
 * and hideLoading drive a loading popup that login creates, and showMessage and launchActivity
 * show a toast or start a screen.
 */
package com.renvenix.easydiag.mvp.ui.activity.start;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.utils.CpuUtils;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.WelcomeView;
import com.renvenix.easydiag.di.component.DaggerWelcomeComponent;
import com.renvenix.easydiag.mvp.presenter.WelcomePresenter;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.Preconditions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends BaseActivity<WelcomePresenter> implements WelcomeView {

    /**
     * Stays null until login creates it, so showLoading or hideLoading calls that come earlier do
     * nothing.
     */
    private LoadingPopupView loadingPopup = null;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerWelcomeComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void hideLoading() {
        if (loadingPopup != null) loadingPopup.dismiss();
    }

    @Override
    public void showLoading() {
        if (loadingPopup != null) loadingPopup.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not just the first, so the config URL request
        // repeats each time the activity resumes.
        if (mPresenter != null) {
            mPresenter.loadConfigUrls(this);
        }
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_welcome;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        login();
    }

    /**
     * Restores the saved session into AppConfig before signing, because the signature and request
     * both read AppConfig rather than the local values.
     */
    private void login() {
        LogUtils.debugInfo("jdoe", "arm:" + CpuUtils.getApkBit(Build.CPU_ABI));
        loadingPopup = new XPopup.Builder(this).asLoading();
        String mailbox = DataHelper.getStringSF(this, "account");
        String token = DataHelper.getStringSF(WelcomeActivity.this, "token");
        int userId = DataHelper.getIntergerSF(WelcomeActivity.this, "userId");
        // A missing token or userId is copied into AppConfig as-is; no check happens here.
        AppConfig.token = token;
        AppConfig.userId = userId;
        LogUtils.debugInfo("jdoe", "mMailbox=" + mailbox);

        Map<String , String> params = new HashMap<>();
        // The user id goes in as its decimal string, so a stored 42 becomes "42". The version and
        // app id literals on the next lines are repeated in the loadBaseInfo call below, so both
        // places must change together for the signed values and the passed arguments to agree.
        params.put("user_id", String.valueOf(AppConfig.userId));
        params.put("ver", "1.0.6");
        params.put("app_id", "YOUR_APP_ID");
        // apkBit comes from Build.CPU_ABI in the same way as the value in the debug log above. It
        // is part of the signed map but is not one of loadBaseInfo's arguments.
        params.put("apkBit", CpuUtils.getApkBit(Build.CPU_ABI));

        // Signed with the token just restored, so this must run after the AppConfig assignments.
        String sign = SignUtils.sign(AppConfig.token, params);

        mPresenter.loadBaseInfo(this, mailbox, AppConfig.userId, "1.0.6", "YOUR_APP_ID", sign);

    }

    @Override
    public void showMessage(@NonNull String message) {
        // The null check throws before any toast is built, because @NonNull by itself is only an
        // annotation and does not stop a null at run time.
        Preconditions.checkNotNull(message);
        ToastUtils.showToast(this, message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        // The same null check as in showMessage, applied before the intent is handed to
        // ArmsUtils.startActivity.
        Preconditions.checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

}
