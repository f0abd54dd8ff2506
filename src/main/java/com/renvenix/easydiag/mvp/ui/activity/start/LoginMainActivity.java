/*
 * Shows the entry screen that leads to registration or login, and on every resume asks the
 * presenter to load service URLs. initView supplies the layout, and initData wires throttled click
 * streams: register opens MailboxRegisterActivity with perform_type 100, and login opens
 * LoginActivity. The back key is intercepted for a two-step exit. A first press shows a hint and
 * arms a static flag that a 2-second timer disarms, and a second press inside that window exits
 * the app. View-contract methods forward messages to toasts and intents to ArmsUtils.
 */
package com.renvenix.easydiag.mvp.ui.activity.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.di.component.DaggerLoginMainComponent;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.LoginMainView;
import com.renvenix.easydiag.mvp.presenter.LoginMainPresenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.Preconditions;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 登录主界面
 */
public class LoginMainActivity extends BaseActivity<LoginMainPresenter> implements LoginMainView {
    /**
     * 注册按钮
     */
    @BindView(R.id.tv_register)
    TextView tvRegister;
    /**
     * 登录按钮
     */
    @BindView(R.id.tv_login)
    TextView tvLogin;
    private LoadingPopupView loadingPopup = null;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_view)
    ImageView imgView;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_login_main;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupViews();
        bindClicks();
    }

    private void setupViews() {

    }

    @SuppressLint("CheckResult")
    private void bindClicks() {
        // throttleFirst passes only the first click in each 2-second window. Taps at 0 s and 0.8 s
        // open one register screen, and a tap at 2.1 s opens another.
        RxView.clicks(tvRegister)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Intent intent = new Intent();
                    intent.setClass(LoginMainActivity.this, MailboxRegisterActivity.class);
                    // MailboxRegisterActivity reads 100 from the perform_type extra and uses it to
                    // pick its registration title.
                    intent.putExtra("perform_type", 100);
                    ArmsUtils.startActivity(intent);
                });
        RxView.clicks(tvLogin)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(obj -> {
                    ArmsUtils.startActivity(LoginActivity.class);
                });
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerLoginMainComponent.builder()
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
    public void showMessage(@NonNull String message) {
        // A null message throws here rather than reaching the toast.
        Preconditions.checkNotNull(message);
        ToastUtils.showToast(this, message);
    }


    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

    @Override
    public void hideLoading() {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
    }

    @Override
    public void showLoading() {
        if (loadingPopup != null) {
            loadingPopup.show();
        }
    }

    /**
     * Static, so the armed state is shared by every instance of this activity until the timer
     * resets it.
     */
    private static boolean exitHintShown = false;

    /**
     * 两秒内再次按返回键才退出
     */
    @SuppressLint("CheckResult")
    private void showExitHint() {
        if (exitHintShown == false) {
            exitHintShown = true;
            ArmsUtils.makeText(this, getString(R.string.exit_hint));
            // Resets the flag 2000 ms after the first press. Back at 0 s shows the hint, back at
            // 1.5 s exits, and back at 3 s shows the hint again.
            Observable.timer(2000, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long subscriber) throws Exception {
                            exitHintShown = false;
                        }
                    });
        } else {
            ArmsUtils.exitApp();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and not passed to the superclass, so the default back behaviour
        // does not run. Other keys go through unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitHint();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only on creation, so the URLs are requested again whenever the
        // user returns to this screen. Skipped if no presenter was injected.
        if (this.mPresenter != null) {
            this.mPresenter.loadServiceUrls(this);
        }
    }
}
