/*
 * Runs the home screen. initData sets up views, data loads and click handlers. Data loads go
 * through the presenter on start, on every resume and on pull-to-refresh. The presenter hands base
 * info back through showBaseInfo, which stores URLs and the product list in static AppConfig
 * fields and fills the three product labels. Most click handlers branch on AppConfig.serialNo:
 * when it is empty they open AddBoxActivity. A static initializer loads a native library and
 * prepares a folder on external storage when the class loads, and records the outcome in
 * AppConfig.licenseLoaded.
 */
package com.renvenix.easydiag.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.di.component.DaggerMainComponent;
import com.renvenix.easydiag.di.component.MainComponent;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.utils.CpuUtils;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.MainView;
import com.renvenix.easydiag.mvp.model.entity.BaseInfoResp;
import com.renvenix.easydiag.mvp.presenter.MainPresenter;
import com.renvenix.easydiag.mvp.ui.activity.golobox.AddBoxActivity;
import com.renvenix.easydiag.mvp.ui.activity.golobox.BoxManagerActivity;
import com.renvenix.easydiag.mvp.ui.activity.me.UserCenterActivity;
import com.renvenix.easydiag.mvp.ui.activity.me.WalletActivity;
import com.renvenix.easydiag.mvp.ui.activity.software.SoftwareCenterActivity;
import com.renvenix.easydiag.mvp.ui.widget.banner.Banner;
import com.jakewharton.rxbinding2.view.RxView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.LogUtils;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity<MainPresenter> implements MainView {

    @BindView(R.id.temp1)
    TextView temp1;
    @BindView(R.id.temp2)
    TextView temp2;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_diag1)
    TextView tvDiag1;
    @BindView(R.id.tv_diag2)
    TextView tvDiag2;
    @BindView(R.id.tv_diag3)
    TextView tvDiag3;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.imgtemp)
    ImageView imgtemp;
    @BindView(R.id.temp)
    TextView temp;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.rly_dont_pay)
    RelativeLayout rlyDontPay;
    @BindView(R.id.activity_main)
    ConstraintLayout cly;
    @BindView(R.id.tv_box_info)
    TextView tvBoxInfo;
    @BindView(R.id.tv_box_manager)
    TextView tvBoxManager;
    @BindView(R.id.rly_box)
    RelativeLayout rlyBox;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;

    /**
     * Product id behind the third label, parsed in showBaseInfo. It stays 0 until base info
     * arrives, and the tvDiag3 click passes it on as it is.
     */
    private int productId = 0;
    /**
     * Created in initViews, so getRxPermissions returns null before initData has run.
     */
    private RxPermissions rxPermissions;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Returns the layout resource the base activity uses for this screen.
        return R.layout.activity_main;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // initViews runs first because it fetches mRefreshLayout, which initListeners configures
        // right after.
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debugInfo("laizh", "Main-->onResume");
        if (null != tvBoxInfo) {
            // An empty AppConfig.serialNo means no box is bound, and the label then prompts the user to
            // add one.
            if (!"".equals(AppConfig.serialNo)) {
                tvBoxInfo.setText("SN:" + AppConfig.serialNo);
            } else {
                tvBoxInfo.setText(getResources().getString(R.string.add_box));
            }
        }
        // Each resume requests the software list and home data again. null is passed as the
        // refresh layout because no pull-to-refresh is in progress.
        if (mPresenter != null) {
            LogUtils.debugInfo("laizh", "Main-->onResume-->reqDiagLog");
            // The list load needs both views, so it is skipped if either is not bound.
            if (null != recyclerView && null != rlyDontPay) {
                mPresenter.loadSoftList(this, recyclerView, rlyDontPay, null);
            }
            requestDiagLog(null);
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showMessage(@NonNull String message) {
        // Throws on a null message before any toast is shown.
        com.jess.arms.utils.Preconditions.checkNotNull(message);
        ToastUtils.showToast(this, message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        com.jess.arms.utils.Preconditions.checkNotNull(intent);
        com.jess.arms.utils.ArmsUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void setupActivityComponent(@NonNull com.jess.arms.di.component.AppComponent appComponent) {
        // Builds the Dagger component from the app component and this view, then injects this
        // activity's injected members.
        MainComponent.Builder builder = DaggerMainComponent.builder();
        builder.appComponent(appComponent);
        builder.view(this);
        builder.build().inject(this);
    }

    @Override
    public RxPermissions getRxPermissions() {
        return rxPermissions;
    }

    @Override
    public void showBaseInfo(BaseInfoResp data) {
        // A null response leaves every AppConfig value and label as it was.
        if (null == data) {
            return;
        }

        // These AppConfig fields are static, so other screens read the values stored here.
        AppConfig.feedbackUrl = data.getFeedback_url();
        AppConfig.rechargeUrl = data.getRecharge_url();
        AppConfig.noneDiagboxBuyDiag4 = data.getNone_diagbox_buy_diag4();
        AppConfig.storeUrl = data.getStore_url();
        AppConfig.homeProduct = data.getHome_product();
        AppConfig.lanAddress = DeviceUtils.getCurCountryLan(this);

        LogUtils.debugInfo("laizh", "Lan-->" + AppConfig.lanAddress);
        LogUtils.debugInfo("laizh", "Main-->initAbout");
        List<BaseInfoResp.HomeProductBean> arr = AppConfig.homeProduct;
        if (arr != null) {
            // With three or more products, entry 0 is not shown: the first label gets a fixed
            // string, and the others use entries 1 and 2. For example, [A,B,C,D] shows B and C and
            // takes productId from C. With exactly two products, entries 0 and 1 are used. With
            // zero or one, the labels and productId keep their earlier values. parseInt throws
            // NumberFormatException on a non-numeric id.
            if (arr.size() >= 3) {
                tvDiag1.setText(getResources().getString(R.string.diag_on_friend));
                tvDiag2.setText(AppConfig.homeProduct.get(1).getName());
                tvDiag3.setText(AppConfig.homeProduct.get(2).getName());
                productId = Integer.parseInt(AppConfig.homeProduct.get(2).getProduct_id());
            } else if (AppConfig.homeProduct.size() == 2) {
                tvDiag1.setText(getResources().getString(R.string.diag_on_friend));
                tvDiag2.setText(AppConfig.homeProduct.get(0).getName());
                tvDiag3.setText(AppConfig.homeProduct.get(1).getName());
                productId = Integer.parseInt(AppConfig.homeProduct.get(1).getProduct_id());
            }
        }
    }

    private void initViews() {
        // Overwrites the bound field with a fresh lookup of the same id.
        mRefreshLayout = findViewById(R.id.refreshLayout);
        LogUtils.debugInfo("laizh", "arm:" + CpuUtils.getApkBit(android.os.Build.CPU_ABI));
        rxPermissions = new RxPermissions(this);
        if (mPresenter != null) {
            mPresenter.checkDiagnosisPermission();
            mPresenter.loadBoxList(this, tvBoxInfo, recyclerView, rlyDontPay);
            mPresenter.loadBanner(this, banner, "0");
        }
        if (null != banner) {
            // post defers the resize until after layout so that getWidth returns the measured
            // width. Height is width*383/900, truncated by the cast: a width of 1080 gives 459.6,
            // which becomes 459.
            banner.post(() -> {
                ViewGroup.LayoutParams params = banner.getLayoutParams();
                params.height = (int) ((float) banner.getWidth() * (float) 383 / (float) 900);
                banner.setLayoutParams(params);
            });
        }
    }


    @SuppressLint("CheckResult")
    private void initListeners() {

        mRefreshLayout.setEnableRefresh(true);
        BallPulseFooter footer = new BallPulseFooter(this);
        footer.setAnimatingColor(getResources().getColor(R.color.darkGreen));
        // The ball-pulse footer is wrapped so that it serves as the pull-to-refresh header.
        mRefreshLayout.setRefreshHeader(new RefreshHeaderWrapper(footer));
        // Pull-to-refresh passes its layout through to the presenter calls in refreshDiagData.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refreshDiagData(refreshLayout));

        // throttleFirst lets the first click through and drops any others for 2 seconds, so a
        // quick double tap opens one screen.
        RxView.clicks(imgHead).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> com.jess.arms.utils.ArmsUtils.startActivity(UserCenterActivity.class));

        RxView.clicks(tvDiag1).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> com.jess.arms.utils.ArmsUtils.startActivity(this, WalletActivity.class));

        RxView.clicks(tvDiag2).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    // An empty serial number sends the user to add a box instead of opening the
                    // software tab.
                    if ("".equals(AppConfig.serialNo)) {
                        com.jess.arms.utils.ArmsUtils.startActivity(AddBoxActivity.class);
                    } else {
                        mPresenter.openSoftwareCenterTab(this);
                    }
                });

        RxView.clicks(tvDiag3).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if ("".equals(AppConfig.serialNo)) {
                        com.jess.arms.utils.ArmsUtils.startActivity(AddBoxActivity.class);
                    } else {
                        // productId is still 0 here if base info has not arrived yet.
                        mPresenter.openSoftDetails(this, productId);
                    }
                });

        RxView.clicks(tvMore).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if ("".equals(AppConfig.serialNo)) {
                        com.jess.arms.utils.ArmsUtils.startActivity(AddBoxActivity.class);
                    } else {
                        com.jess.arms.utils.ArmsUtils.startActivity(SoftwareCenterActivity.class);
                    }
                });
        RxView.clicks(tvPay).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {

                    if ("".equals(AppConfig.serialNo)) {
                        com.jess.arms.utils.ArmsUtils.startActivity(AddBoxActivity.class);
                    } else {
                        mPresenter.openSoftwareCenter();
                    }
                });

        RxView.clicks(rlyBox).throttleFirst(2, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> com.jess.arms.utils.ArmsUtils.startActivity(BoxManagerActivity.class));

    }

    /**
     * Repeats the onResume refresh, but passes the refresh layout on to both presenter calls.
     */
    private void refreshDiagData(RefreshLayout refreshlayout) {
        if (null != tvBoxInfo) {
            if (!"".equals(AppConfig.serialNo)) {
                tvBoxInfo.setText("SN:" + AppConfig.serialNo);
            } else {
                tvBoxInfo.setText(getResources().getString(R.string.add_box));
            }
        }
        if (mPresenter != null) {
            LogUtils.debugInfo("laizh", "Main-->onResume-->reqDiagLog");
            mPresenter.loadSoftList(this, recyclerView, rlyDontPay, refreshlayout);
            requestDiagLog(refreshlayout);
        }
    }


    /**
     * Static, so it is shared by every instance of this activity. It is true for 2 seconds after
     * the first back press.
     */
    private static boolean exitArmed = false;

    @SuppressLint("CheckResult")
    private void handleBackPress() {
        // The first press shows a hint and arms the flag, and a 2000 ms timer disarms it. A second
        // press inside that window exits the app.
        if (!exitArmed) {
            exitArmed = true;
            com.jess.arms.utils.ArmsUtils.makeText(this, getString(R.string.press_again_to_exit));
            Observable.timer(2000, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            exitArmed = false;
                        }
                    });
        } else {
            com.jess.arms.utils.ArmsUtils.exitApp();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // For back, super.onKeyDown is not called, so the activity's default back handling is
            // not started from this key press.
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取诊断包Log
     */
    private void requestDiagLog(RefreshLayout refreshLayout) {
        // Passes through the refresh layout, which is null when called from onResume.
        if (mPresenter != null) {
            mPresenter.loadHomeData(this, refreshLayout);
        }
    }

    static {
        // Runs once when the class loads, before any instance exists. catch Throwable also covers
        // UnsatisfiedLinkError from loadLibrary and IOException from createNewFile, and either one
        // leaves licenseLoaded false.
        try {
            System.loadLibrary("LICENSE");
            File licensePath = new File(Environment.getExternalStorageDirectory() + "/renvenix/");
            if (!licensePath.exists()) {// 判断文件或文件夹是否存在
                licensePath.mkdirs();// 如果不存在，新建文件夹
            }
            // Android media scanners skip a folder that holds a .nomedia file. createNewFile
            // returns false without throwing if the file already exists.
            new File(licensePath.getPath(), ".nomedia").createNewFile();// 新建文件
            AppConfig.licenseLoaded = true;
        } catch (Throwable e) {
            AppConfig.licenseLoaded = false;
        }
    }
}
