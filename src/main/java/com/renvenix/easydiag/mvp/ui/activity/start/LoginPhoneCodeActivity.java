/*
 * Shows the screen where a code sent to an account is entered, for both registration and password
 * reset. initData reads account, password and performType from the launching intent, sets the
 * toolbar title and the sent-to text, starts the resend button and asks the presenter to send a
 * code at once. bindListeners then submits the code when the PhoneCode widget reports complete
 * input, and lets the resend button request another code. The three values are kept in fields so
 * both callbacks reuse what was read at start.
 */
package com.renvenix.easydiag.mvp.ui.activity.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.di.component.DaggerLoginPhoneCodeComponent;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.LoginPhoneCodeView;
import com.renvenix.easydiag.mvp.presenter.LoginPhoneCodePresenter;
import com.renvenix.easydiag.mvp.ui.widget.PhoneCode;
import com.renvenix.easydiag.mvp.ui.widget.TimeButton;
import com.jakewharton.rxbinding2.view.RxView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.Preconditions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.concurrent.TimeUnit;

/**
 * @describe 验证码界面
 */
public class LoginPhoneCodeActivity extends BaseActivity<LoginPhoneCodePresenter> implements LoginPhoneCodeView {

    /**
     * 验证码输入框
     */
    @BindView(R.id.MailBoxCode)
    PhoneCode MailBoxCode;
    /**
     * 获取验证码按钮
     */
    @BindView(R.id.timeButton)
    TimeButton timeButton;
    /**
     * 验证码发送提示
     */
    @BindView(R.id.tv_to_mailBox)
    TextView tvToMailBox;
    /**
     * 输入提示
     */
    @BindView(R.id.tv_input_status)
    TextView tvInputStatus;
    /**
     * 邮箱
     */
    private String account = "";
    /**
     * 密码
     */
    private String password = "";
    /**
     * type
     */
    private int performType;

    private LoadingPopupView loadingPopup = null;
    @BindView(R.id.temp1)
    TextView temp1;
    @BindView(R.id.temp2)
    TextView temp2;
    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;

    /**
     * Overloads initData(Bundle) and runs before bindListeners, so the fields and popup exist
     * before any listener uses them.
     */
    private void initData() {
        // Created before any presenter call so that showLoading and hideLoading have a popup to
        // act on.
        loadingPopup = new XPopup.Builder(this).asLoading();
        timeButton.setAfterText(getString(R.string.resend_phone));
        timeButton.setBeforeText(getString(R.string.get_phone_code));
        timeButton.start();
        Intent intent = getIntent();
        // getStringExtra yields null when an extra is absent, replacing the empty default. The
        // performType int falls back to 0, which matches neither title branch below.
        account = intent.getStringExtra("account");
        password = intent.getStringExtra("password");
        performType = intent.getIntExtra("performType", 0);

        // 100 and 101 each pick a toolbar title. Any other value leaves the title as laid out.
        if (performType == 100) {
            toolbarTitle.setText(getResources().getString(R.string.registration_button));
        } else if (performType == 101) {
            toolbarTitle.setText(getResources().getString(R.string.forget_1));
        }
        // Non-breaking spaces keep the account attached to the text on both sides when the line
        // wraps.
        String shortMailbox = getString(R.string.code_sent_to) + "\u00a0" + account + "\u00a0" + getString(R.string.temp);
        tvToMailBox.setText(shortMailbox);
        if (this.mPresenter != null) {
            // A code is requested as soon as the screen opens, without waiting for a click on
            // timeButton.
            this.mPresenter.sendVerifyCode(this, account, performType);
        }
    }

    @SuppressLint("CheckResult")
    private void bindListeners() {
        MailBoxCode.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onSucess(String code) {
                if (mPresenter != null) {
                    mPresenter.submitVerifyCode(LoginPhoneCodeActivity.this, account, code, password, MailBoxCode, performType);
                }
            }

            @Override
            public void onInput() {


            }

        });
        // Resend requests are throttled to the first click per 2 seconds and reuse the account and
        // type read from the intent.
        RxView.clicks(timeButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (mPresenter != null) {
                        mPresenter.sendVerifyCode(LoginPhoneCodeActivity.this, account, performType);
                    }
                });

    }


    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_login_phone_code;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initData();
        bindListeners();
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerLoginPhoneCodeComponent.builder()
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
}
