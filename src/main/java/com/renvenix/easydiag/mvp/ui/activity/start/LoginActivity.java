package com.renvenix.easydiag.mvp.ui.activity.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.LoginView;
import com.renvenix.easydiag.di.component.DaggerLoginComponent;
import com.renvenix.easydiag.mvp.presenter.LoginPresenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.Preconditions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 邮箱登录界面: e-mail and password, "remember password", links to the forgotten-password form
 * (MailboxRegisterActivity, perform_type 101) and to registration (perform_type 100).
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView {

    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_mailbox)
    EditText etMailbox;
    @BindView(R.id.view_1)
    View view1;
    @BindView(R.id.et_pw)
    EditText etPw;
    @BindView(R.id.view_2)
    View view2;
    /**
     * 记住密码
     */
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.tv_forget_pw)
    TextView tvForgetPw;
    @BindView(R.id.btn_login)
    TextView btnLogin;
    @BindView(R.id.to_register)
    TextView toRegister;
    @BindView(R.id.img_delete_email)
    ImageView imgDeleteEmail;
    @BindView(R.id.img_delete_pw)
    ImageView imgDeletePw;

    /**
     * Created in initData and null before that, so showLoading and hideLoading check for it.
     */
    private LoadingPopupView loadingPopup = null;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerLoginComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Built before the listeners are bound, so the first login tap can already show it.
        loadingPopup = new XPopup.Builder(this).asLoading();
        restoreAccount();
        bindListeners();
    }

    /**
     * Fills in the saved e-mail, and the password too when "remember password" was chosen (also
     * after a registration or a password reset, which save both).
     */
    private void restoreAccount() {
        String account = DataHelper.getStringSF(this, "account");
        // "logStatus" holds the remember-password choice. The password is filled in only when it
        // is true.
        boolean remember = DataHelper.getBooleanSF(this, "logStatus");
        if (!TextUtils.isEmpty(account)) {
            etMailbox.setText(account);
        }
        if (remember) {
            String password = DataHelper.getStringSF(this, "password");
            if (!TextUtils.isEmpty(password)) {
                etPw.setText(password);
            }
        }
        // The checkbox mirrors the stored flag, so unticking it and logging in sends false to the
        // presenter.
        checkbox.setChecked(remember);
        // restoreAccount runs before bindListeners, so the text set above passed no watcher. That
        // is why the clear icons are hidden here by hand.
        imgDeleteEmail.setVisibility(View.GONE);
        imgDeletePw.setVisibility(View.GONE);
    }

    @SuppressLint("CheckResult")
    private void bindListeners() {
        bindInputRow(etMailbox, imgDeleteEmail, view1);
        bindInputRow(etPw, imgDeletePw, view2);

        // Only the first tap in each 2-second window goes through, so a double tap sends one
        // login.
        RxView.clicks(btnLogin)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // With no injected presenter, a tap does nothing.
                    if (mPresenter != null) {
                        // E-mail and password are trimmed, so leading or trailing spaces are never
                        // sent. The presenter also gets the checkbox state.
                        String mail = etMailbox.getText().toString().trim();
                        String pwd = etPw.getText().toString().trim();
                        mPresenter.login(this, checkbox.isChecked(), mail, pwd);
                    }
                });
        RxView.clicks(tvForgetPw)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> openMailboxForm(101));
        RxView.clicks(toRegister)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> openMailboxForm(100));
        // The clear icons use a shorter 1-second throttle.
        RxView.clicks(imgDeleteEmail)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> etMailbox.setText(""));
        RxView.clicks(imgDeletePw)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> etPw.setText(""));
        toolbarBack.setOnClickListener(v -> killMyself());
    }

    /**
     * A clear icon while the field has focus and text, and a highlighted divider while it has focus.
     */
    private void bindInputRow(EditText editText, ImageView clearIcon, View divider) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text of only spaces counts as empty, so no clear icon shows for it.
                boolean show = editText.hasFocus() && editable.toString().trim().length() > 0;
                clearIcon.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
        // A focus change does not edit the text, so the watcher does not fire. The icon and
        // divider are updated here instead.
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            divider.setBackgroundResource(hasFocus ? R.drawable.catalogue_input_box_shape_selected
                    : R.drawable.catalogue_input_box_shape);
            boolean show = hasFocus && editText.getText().toString().trim().length() > 0;
            clearIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * @param performType 100 registration, 101 forgotten password
     */
    private void openMailboxForm(int performType) {
        Intent intent = new Intent(this, MailboxRegisterActivity.class);
        // MailboxRegisterActivity reads this extra under the key "perform_type".
        intent.putExtra("perform_type", performType);
        launchActivity(intent);
    }

    @Override
    public void showLoading() {
        if (loadingPopup != null) {
            loadingPopup.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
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
    public void killMyself() {
        finish();
    }
}
