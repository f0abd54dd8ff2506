/*
 * Collects an email address, a password and its confirmation and hands them to the presenter. The
 * perform_type extra chooses the title, so the same screen serves registration and the
 * forgotten-password path. Each of the three inputs has a clear icon, a text watcher and a focus
 * listener. Typing shows or hides the icon, focus switches the underline view below the field
 * between selected and plain drawables through the presenter, and tapping the icon empties the
 * field. The submit button, throttled to one click per 2 seconds, trims all three values and
 * passes them with performType to submitRegister.
 */
package com.renvenix.easydiag.mvp.ui.activity.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.di.component.DaggerMailboxRegisterComponent;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.MailboxRegisterView;
import com.renvenix.easydiag.mvp.presenter.MailboxRegisterPresenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.Preconditions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.concurrent.TimeUnit;

/**
 * @describe 邮箱注册界面
 */

public class MailboxRegisterActivity extends BaseActivity<MailboxRegisterPresenter> implements MailboxRegisterView {
    /**
     * 注册按钮
     */
    @BindView(R.id.btn_mailbox_register)
    TextView tvGetPhoneCode;
    /**
     * 标题
     */
    @BindView(R.id.title)
    TextView title;
    /**
     * Copied from the intent in initData so the submit click, which runs later, can send it to the
     * presenter.
     */
    private int performType;
    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.et_mailbox)
    EditText etMailbox;
    @BindView(R.id.mailbox_register_img_delete_email)
    ImageView imgDeleteEmail;
    @BindView(R.id.view_1)
    View view1;
    @BindView(R.id.et_input_pw)
    EditText etInputPw;
    @BindView(R.id.mailbox_register_img_delete_pw)
    ImageView imgDeletePw;
    @BindView(R.id.view_2)
    View view2;
    @BindView(R.id.et_input_again_pw)
    EditText etInputAgainPw;
    @BindView(R.id.mailbox_register_img_delete_again_pw)
    ImageView imgDeleteAgainPw;
    @BindView(R.id.view_3)
    View view3;

    private void initData() {
        // An absent extra gives 0, which matches neither branch, so the title keeps its layout
        // text. LoginMainActivity sends 100.
        int performType = getIntent().getIntExtra("perform_type", 0);
        this.performType = performType;
        if (performType == 100) {
            title.setText(getResources().getString(R.string.registration_button));
        } else if (performType == 101) {
            title.setText(getResources().getString(R.string.forget_1));
        }

    }

    @SuppressLint("CheckResult")
    private void bindListeners() {
        etMailbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including programmatic ones such as the clear icon's setText.
            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed length is tested, so a field holding only spaces hides the icon.
                if (editable.toString().trim().length() > 0) {
                    imgDeleteEmail.setVisibility(View.VISIBLE);
                } else {
                    imgDeleteEmail.setVisibility(View.GONE);
                }

            }
        });
        etInputPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0) {
                    imgDeletePw.setVisibility(View.VISIBLE);
                } else {
                    imgDeletePw.setVisibility(View.GONE);
                }
            }
        });
        etInputAgainPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0) {
                    imgDeleteAgainPw.setVisibility(View.VISIBLE);
                } else {
                    imgDeleteAgainPw.setVisibility(View.GONE);
                }
            }
        });
        // On gaining focus the underline gets the selected drawable, and the icon is shown only if
        // the field already has text.
        etMailbox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mPresenter.setViewBackground(view1, R.drawable.catalogue_input_box_shape_selected);
                    // Unlike the watcher, this checks untrimmed length. A field holding two spaces
                    // shows the icon on focus, but the watcher hides it if the next edit still
                    // leaves only spaces.
                    if (etMailbox.getText().toString().length() != 0) {
                        imgDeleteEmail.setVisibility(View.VISIBLE);
                    } else {
                        imgDeleteEmail.setVisibility(View.GONE);
                    }
                } else {
                    // On losing focus the underline returns to plain and the icon is hidden
                    // whatever the field holds.
                    mPresenter.setViewBackground(view1, R.drawable.catalogue_input_box_shape);
                    imgDeleteEmail.setVisibility(View.GONE);

                }
            }
        });
        // Same focus rule as the email field, applied to the password field and its underline
        // view2.
        etInputPw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mPresenter.setViewBackground(view2, R.drawable.catalogue_input_box_shape_selected);
                    if (etInputPw.getText().toString().length() != 0) {
                        imgDeletePw.setVisibility(View.VISIBLE);
                    } else {
                        imgDeletePw.setVisibility(View.GONE);
                    }
                } else {
                    mPresenter.setViewBackground(view2, R.drawable.catalogue_input_box_shape);
                    imgDeletePw.setVisibility(View.GONE);

                }
            }
        });
        // Same rule again for the confirmation field and view3.
        etInputAgainPw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mPresenter.setViewBackground(view3, R.drawable.catalogue_input_box_shape_selected);
                    if (etInputAgainPw.getText().toString().length() != 0) {
                        imgDeleteAgainPw.setVisibility(View.VISIBLE);
                    } else {
                        imgDeleteAgainPw.setVisibility(View.GONE);
                    }
                } else {
                    mPresenter.setViewBackground(view3, R.drawable.catalogue_input_box_shape);
                    imgDeleteAgainPw.setVisibility(View.GONE);

                }
            }
        });

        // Values are read and trimmed at click time, so leading or trailing spaces never reach the
        // presenter. No comparison of the two passwords is done here; both are handed on as
        // entered.
        RxView.clicks(tvGetPhoneCode)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (mPresenter != null) {
                        String account = etMailbox.getText().toString().trim();
                        String password = etInputPw.getText().toString().trim();
                        String againPassword = etInputAgainPw.getText().toString().trim();
                        // this is the activity, because a lambda does not introduce its own this.
                        // performType is the value read in initData.
                        mPresenter.submitRegister(this, account, password, againPassword, performType);
                    }
                });
        // Clear icons are throttled too, so a second tap within 2 seconds is dropped.
        RxView.clicks(imgDeleteEmail)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Setting empty text fires the field's watcher, which hides this icon again
                    // because the trimmed length is 0.
                    etMailbox.setText("");
                });
        RxView.clicks(imgDeletePw)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    etInputPw.setText("");
                });
        RxView.clicks(imgDeleteAgainPw)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    etInputAgainPw.setText("");
                });
    }


    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // One layout serves both perform types; only the title text differs by type.
        return R.layout.activity_mailbox_retrieve_password;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initData();
        // Listeners are bound after the type is read, though none of them uses it until the submit
        // click.
        bindListeners();
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerMailboxRegisterComponent.builder()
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
        // A null message throws before the toast.
        Preconditions.checkNotNull(message);
        ToastUtils.showToast(this, message);
    }


    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }
    /**
     * This screen has no loading indicator, so both loading calls do nothing.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }
}
