/*
 * Shows the user's account hub. initData writes the user name from AppConfig, asks the presenter
 * to fill the balance label, and then attaches throttled click handlers. Most handlers just open
 * another screen. The log entry first checks that a serial number is set, feedback opens a web
 * view on the configured feedback address, and logout resets the user fields held in AppConfig and
 * the stored token and user id before restarting at the login screen.
 */
package com.renvenix.easydiag.mvp.ui.activity.me;

import static com.jess.arms.utils.Preconditions.checkNotNull;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.di.component.DaggerUserCenterComponent;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.UserCenterView;
import com.renvenix.easydiag.mvp.presenter.UserCenterPresenter;
import com.renvenix.easydiag.mvp.ui.activity.golobox.BoxManagerActivity;
import com.renvenix.easydiag.mvp.ui.activity.software.ReportsLogActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.jess.arms.di.component.AppComponent;
import com.jakewharton.rxbinding2.view.RxView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.DataHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class UserCenterActivity extends BaseActivity<UserCenterPresenter> implements UserCenterView {

    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.temp1)
    TextView temp1;
    @BindView(R.id.temp2)
    TextView temp2;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_wallet)
    TextView tvWallet;
    @BindView(R.id.v)
    View view;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.tv_order_manager)
    TextView tvOrderManager;
    @BindView(R.id.tv_box_manager)
    TextView tvBoxManager;

    @BindView(R.id.tv_dialog_log)
    TextView tvDialogLog;
    @BindView(R.id.tv_feed_back)
    TextView tvFeedBack;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.tv_back_login)
    TextView tvBackLogin;

    private void initUserInfo() {
        // Reads the name from the in-memory AppConfig. A null or empty name leaves the label
        // blank.
        temp2.setText(AppConfig.userName);
        if (mPresenter != null) {
            // The presenter is given the balance label itself rather than returning a value here.
            mPresenter.loadBalance(this, tvBalance);
        }
    }

    @SuppressLint("CheckResult")
    private void bindClickEvents() {
        // Every button uses the same two-second throttleFirst, so repeat taps within that window
        // open one screen only. RxView needs the subscription on the main thread.
        RxView.clicks(tvPay).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(unused -> {
                    // This is the only call that passes the activity as context; the others use
                    // the framework's one-argument starter.
                    ArmsUtils.startActivity(this, WalletActivity.class);
                });
        RxView.clicks(tvOrderManager).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(unused -> {
                    ArmsUtils.startActivity(OrderManagerActivity.class);
                });
        RxView.clicks(tvBoxManager).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(unused -> {
                    ArmsUtils.startActivity(BoxManagerActivity.class);
                });
        RxView.clicks(tvDialogLog).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(unused -> {
                    // An empty serial number shows a toast and keeps the user on this screen. Any
                    // other value, including null, goes on to the log screen.
                    if ("".equals(AppConfig.serialNo)) {
                        ToastUtils.showToast(this, getResources().getString(R.string.app_msg_empty_sno));
                        return;
                    }
                    ArmsUtils.startActivity(ReportsLogActivity.class);
                });
        RxView.clicks(tvFeedBack).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(unused -> {
                    Intent intent=new Intent(this,WebViewActivity.class);
                    // The address is read from AppConfig at tap time and passed under the extra
                    // key url.
                    intent.putExtra("url", AppConfig.feedbackUrl);
                    ArmsUtils.startActivity(intent);
                });
        RxView.clicks(tvAbout).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(unused -> {
                    ArmsUtils.startActivity(AboutUsActivity.class);
                });
        RxView.clicks(tvBackLogin).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(unused -> {
                    // Resets each session field this screen uses in AppConfig, so later reads see
                    // no user.
                    AppConfig.token = "";
                    AppConfig.userId = 0;
                    AppConfig.serialNo = "";
                    AppConfig.userName = "";
                    AppConfig.userInfo = null;
                    AppConfig.userData = null;
                    // Of the stored values, only the token and userId keys are removed here.
                    DataHelper.removeSF(this, "token");
                    DataHelper.removeSF(this, "userId");
                    Intent intentKill = new Intent(this, LoginMainActivity.class);
                    // CLEAR_TASK together with NEW_TASK empties the task's back stack, so Back
                    // from the login screen cannot return to this or any earlier signed-in screen.
                    intentKill.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentKill);
                });
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // The builder takes the app-wide component and this activity, and inject then fills this
        // activity's injected fields.
        DaggerUserCenterComponent.builder()
                .appComponent(appComponent)
                .activity(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_user_center;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initUserInfo();
        bindClickEvents();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {
        checkNotNull(message);
        ToastUtils.showToast(this, message);

    }

    @Override
    public void launchActivity(Intent intent) {
        checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }
}
