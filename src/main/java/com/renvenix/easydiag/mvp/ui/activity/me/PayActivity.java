/*
 * Runs the recharge screen. initData creates the loading popup and asks the presenter to fill the
 * amount list, then ties the pay button to the presenter's order creation. onMoneySelected stores
 * the id chosen from the amount list in orderId. The throttled pay click reads that field at tap
 * time, so a selection is sent only if it comes before the tap. showLoading and hideLoading show
 * and dismiss the popup while the presenter works.
 */
package com.renvenix.easydiag.mvp.ui.activity.me;

import static com.jess.arms.utils.Preconditions.checkNotNull;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.di.component.DaggerPayComponent;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.PayView;
import com.renvenix.easydiag.mvp.presenter.PayPresenter;
import com.jess.arms.di.component.AppComponent;
import com.jakewharton.rxbinding2.view.RxView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.utils.ArmsUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.concurrent.TimeUnit;

public class PayActivity extends BaseActivity<PayPresenter> implements PayView {

    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.temp_pay)
    TextView tempPay;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.temp_pay_type)
    TextView tempPayType;
    @BindView(R.id.img_pay)
    ImageView imgPay;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    /**
     * Empty until onMoneySelected is called; a tap before that passes the empty string to the
     * presenter.
     */
    private String orderId = "";//储值订单号
    private LoadingPopupView loadingPopup = null;

    private void initRechargeView() {
        // Built before the presenter call, so loading shown during the first request has a popup
        // to show.
        loadingPopup = new XPopup.Builder(this).asLoading();
        if (mPresenter != null) {
            // No adapter is set here. The recycler view is passed to the presenter together with
            // this view.
            mPresenter.loadRechargeSettings(this, recyclerView);
        }
    }

    @SuppressLint("CheckResult")
    private void bindClickEvents() {
        // throttleFirst keeps only the first tap in each two-second window, so a quick double tap
        // sends one order request, not two. RxView needs the subscription to run on the main
        // thread.
        RxView.clicks(tvPay).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(unused -> {
                    if (mPresenter != null) {
                        // orderId is read when the tap arrives, not when the subscription is made,
                        // so a selection made after setup is picked up.
                        mPresenter.createRechargeOrder(this, orderId);
                    }
                });
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerPayComponent.builder()
                .appComponent(appComponent)
                .activity(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_pay;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initRechargeView();
        bindClickEvents();
    }

    @Override
    public void showMessage(@NonNull String message) {
        checkNotNull(message);
        ToastUtils.showToast(this, message);

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

    @Override
    public void showLoading() {
        // Does nothing until initRechargeView has created the popup.
        if (loadingPopup != null) {
            loadingPopup.show();
        }
    }

    @Override
    public void hideLoading() {
        // Same guard as showLoading: does nothing if the popup was never built.
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void onMoneySelected(String rechargeOrderId) {
        // Set from the amount list; the next pay tap sends this value.
        this.orderId = rechargeOrderId;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
