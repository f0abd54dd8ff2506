/*
 * Screen where the user types a VIN and a password and submits them to add a box. BaseActivity
 * drives the order: setupActivityComponent injects the presenter, initView supplies the layout,
 * and initData builds the loading popup and wires the activate button. A tap reads both fields and
 * hands them to AddBoxPresenter.addBox. The AddBoxView methods below are the callbacks the
 * presenter can use: messages, loading state, opening another screen and closing this one.
 */
package com.renvenix.easydiag.mvp.ui.activity.golobox;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.AddBoxView;
import com.renvenix.easydiag.di.component.DaggerAddBoxComponent;
import com.renvenix.easydiag.mvp.presenter.AddBoxPresenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.utils.Preconditions;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.concurrent.TimeUnit;

/**
 * 新增BOX
 */
public class AddBoxActivity extends BaseActivity<AddBoxPresenter> implements AddBoxView {

    /**
     * Created in initData; until then showLoading and hideLoading do nothing because of their null
     * checks.
     */
    private LoadingPopupView loadingPopup = null;

    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.temp)
    TextView temp;
    @BindView(R.id.temp_vin)
    TextView tempVin;
    @BindView(R.id.et_vin)
    EditText etVin;
    @BindView(R.id.temp_pw)
    TextView tempPw;
    @BindView(R.id.et_pw)
    EditText etPw;
    @BindView(R.id.tv_activate)
    TextView tvActivate;

    // 布局ID
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_add_box;
    }

    // 初始化
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initLoadingPopup();
        bindActivateButton();
    }

    // 依赖注入
    @Override
    public void setupActivityComponent(@NonNull com.jess.arms.di.component.AppComponent appComponent) {
        DaggerAddBoxComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    // 显示消息
    @Override
    public void showMessage(@NonNull String message) {
        // checkNotNull throws on a null message instead of passing it to the toast.
        Preconditions.checkNotNull(message);
        ToastUtils.showToast(this,message);
    }

    // 跳转页面
    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        com.jess.arms.utils.ArmsUtils.startActivity(intent);
    }

    // 显示Loading
    @Override
    public void showLoading() {
        if(loadingPopup != null){
            loadingPopup.show();
        }
    }

    // 关闭Loading
    @Override
    public void hideLoading() {
        if(loadingPopup != null){
            loadingPopup.dismiss();
        }
    }

    /**
     * 设置Loading
     */
    private void initLoadingPopup(){
        loadingPopup = new com.lxj.xpopup.XPopup.Builder(this).asLoading();
    }

    /**
     * 设置激活按钮
     */
    @SuppressLint("CheckResult")
    private void bindActivateButton(){
        // throttleFirst lets the first tap through and drops further taps for the next two
        // seconds, so taps at 0 s and 0.5 s send one request, while a tap at 2.5 s sends another.
        RxView.clicks(tvActivate)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored->{
                    // Both values are trimmed, so " ABC " is sent as "ABC"; empty fields are still
                    // passed on as empty strings.
                    String vin = etVin.getText().toString().trim();
                    String pw = etPw.getText().toString().trim();
                    // With no presenter the tap is ignored and nothing is sent.
                    if(mPresenter != null) {
                        mPresenter.addBox(this, vin, pw);
                    }
                });
    }

    // 关闭页面
    @Override
    public void killMyself() {
        this.finish();
    }
}
