package com.renvenix.easydiag.mvp.ui.activity.start;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.renvenix.easydiag.app.data.GlobalData;
import com.renvenix.easydiag.app.utils.AbiUtils;
import com.renvenix.easydiag.app.utils.SignUtils;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.WelcomeView;
import com.renvenix.easydiag.di.component.DaggerWelcomeComponent;
import com.renvenix.easydiag.mvp.presenter.WelcomePresenter;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.d.e_2;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.Preconditions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends BaseActivity<WelcomePresenter> implements WelcomeView {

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

    /**
     * Reloads config urls on every resume, not just on first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.loadConfigUrls(this);
        }
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        return 2131427500;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        login();
    }

    /**
     * Restores the saved session into GlobalData before signing, because the signature and request
     * both read GlobalData rather than the local values.
     */
    private void login() {
        e_2.a("jdoe", "arm:" + AbiUtils.getApkBit(Build.CPU_ABI));
        // The popup is created here, so showLoading and hideLoading do nothing until initData has
        // run.
        loadingPopup = new XPopup.Builder(this).asLoading();
        String mailbox = DataHelper.getStringSF(this, "account");
        String token = DataHelper.getStringSF(WelcomeActivity.this, "token");
        int userId = DataHelper.getIntergerSF(WelcomeActivity.this, "userId");
        // A missing token or userId is copied into GlobalData as-is; no check happens here.
        GlobalData.token = token;
        GlobalData.userId = userId;
        e_2.a("jdoe", "mMailbox=" + mailbox);

        // The version and app id put into the signed map must match the values passed to
        // loadBaseInfo below, or the signature covers different data than is sent.
        Map<String , String> params = new HashMap<>();
        params.put("user_id", String.valueOf(GlobalData.userId));
        params.put("ver", "1.0.6");
        params.put("app_id", "YOUR_APP_ID");
        params.put("apkBit", AbiUtils.getApkBit(Build.CPU_ABI));

        // Signed with the token just restored, so this must run after the GlobalData assignments.
        String sign = SignUtils.sign(GlobalData.token, params);

        mPresenter.loadBaseInfo(this, mailbox, GlobalData.userId, "1.0.6", "YOUR_APP_ID", sign);

    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        ToastUtils.show(this, message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

}
