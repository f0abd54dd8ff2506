/*
 * Drives the main screen by loading base info, a banner, the diagnostic box list and the software
 * record list, and by gating navigation behind permission checks. loadHomeData copies the saved
 * token and userId into static AppConfig fields, and every other loader reads them from there, so
 * it should run before the others. Each request signs a parameter map with the token, looks up its
 * endpoint in UrlCache by key (falling back to an empty string), runs on the io scheduler and
 * handles results on the main thread. loadBoxList records the active box's serial number in
 * AppConfig and then calls loadSoftList, which reads that serial number to build its request.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.utils.CpuUtils;
import com.renvenix.easydiag.app.utils.PermissionHelper;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.contract.model.MainModel;
import com.renvenix.easydiag.contract.view.MainView;
import com.renvenix.easydiag.mvp.model.entity.BannerBean;
import com.renvenix.easydiag.mvp.model.entity.BaseInfoResp;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.BoxInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftInfo;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;
import com.renvenix.easydiag.mvp.ui.activity.me.WebViewActivity;
import com.renvenix.easydiag.mvp.ui.activity.software.SoftDetailsActivity;
import com.renvenix.easydiag.mvp.ui.activity.software.SoftwareCenterActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.renvenix.easydiag.mvp.ui.adapter.PaySoftAdapter;
import com.renvenix.easydiag.mvp.ui.widget.banner.Banner;
import com.renvenix.easydiag.mvp.ui.widget.banner.ImageUrlLoader;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.mvp.BasePresenter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class MainPresenter extends BasePresenter<MainModel, MainView> {
    /**
     * Injected and passed to PermissionHelper for each permission request; onDestroy clears it.
     */
    @Inject
    RxErrorHandler mErrorHandler;
    @Inject
    Application mApplication;
    ImageLoader mAppManager;
    com.jess.arms.integration.AppManager mImageLoader;

    @Inject
    public MainPresenter(MainModel model, MainView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both injected references are dropped after the base teardown.
        this.mErrorHandler = null;
        this.mApplication = null;
    }

    /**
     * A granted result does nothing. Only a denial produces a visible effect, a message.
     */
    public void checkDiagnosisPermission() {
        PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
            }
            @Override
            public void onDenied() {
                mRootView.showMessage(mApplication.getString(R.string.no_open_device));
            }
        }, mRootView.getRxPermissions(), mRootView, mErrorHandler);
    }

    public void openSoftwareCenter() {
        PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                ArmsUtils.startActivity(SoftwareCenterActivity.class);
            }
            @Override
            public void onDenied() {
                mRootView.showMessage(mApplication.getString(R.string.recheck_device));
            }
        }, mRootView.getRxPermissions(), mRootView, mErrorHandler);
    }

    @SuppressLint("CheckResult")
    public void loadHomeData(Context context, final RefreshLayout refreshLayout) {
        // The values are read from shared preferences on every call, so a refresh picks up a newly
        // saved login.
        String account = DataHelper.getStringSF(context, "account");
        String password = DataHelper.getStringSF(context, "password");
        String token = DataHelper.getStringSF(context, "token");
        int userId = DataHelper.getIntergerSF(context, "userId");
        // These static fields are what loadBanner, loadBoxList and loadSoftList later read for
        // signing and for user_id.
        AppConfig.token = token;
        AppConfig.userId = userId;
        LogUtils.debugInfo("devtag","mMailbox="+account);

        String appId = "YOUR_APP_ID";
        String ver = "1.0.6";

        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(AppConfig.userId));
        params.put("ver", ver);
        params.put("app_id", appId);
        // apkBit is derived from Build.CPU_ABI here and again in the request below, so the signed
        // value and the sent value come from the same input.
        params.put("apkBit", CpuUtils.getApkBit(Build.CPU_ABI));
        // The signature covers exactly these four keys, so every value put into the map must match
        // the arguments passed to getBaseInfo.
        String signStr = SignUtils.sign(AppConfig.token, params);

        // Connectivity is checked only after signing, and a pull-to-refresh is finished with false
        // so it shows as failed instead of spinning.
        if (!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getString(R.string.network_not_available));
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(false);
            }
            return;
        }

        String url = "";
        // When the cache holds no entry for the key, url stays empty and the request is still
        // sent.
        List<UrlBean> list = UrlCache.getInstance(context).queryByKey("easydiagjp.getBaseInfo");
        if (list.size() > 0) {
            url = list.get(0).getValue();
        }

        LogUtils.debugInfo(TAG, "devtag-->url=" + url + "\nuserId=" + userId + "\nver=" + ver + "\nappId=" + appId + "\nsgin=" + signStr);
        mModel.getBaseInfo(url, DeviceInfo.getDeviceInfo(context), userId, ver, appId, CpuUtils.getApkBit(Build.CPU_ABI), signStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<BaseInfoResp>>() {
                    @Override
                    public void accept(BaseResponse<BaseInfoResp> response) throws Exception {
                        // The view can be detached before the response arrives, so nothing is
                        // touched in that case.
                        if (mRootView == null) {
                            return;
                        }

                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }

                        if (response == null) {
                            return;
                        }

                        // On success only; a non-success response is dropped silently and leaves
                        // AppConfig.account unchanged.
                        if (response.isSuccess()) {
                            AppConfig.account = account;
                            AppConfig.homeProduct = response.getData().getHome_product();
                            mRootView.showBaseInfo(response.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView == null) {
                            return;
                        }

                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }

                        // Errors here are only logged, unlike the other loaders, which also show a
                        // message or redirect to login.
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorMessage = throwable.getMessage();
                            LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage4: " + errorMessage);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadBanner(final Context context, final Banner banner, String bannerType) {
        // userId and token come from AppConfig, so they hold whatever loadHomeData last stored.
        int userId = AppConfig.userId;
        String ver = "1.0";
        String appId = "YOUR_APP_ID";

        Map<String, String> params = new HashMap<>();
        params.put("type", bannerType);
        params.put("app_id", appId);
        params.put("ver", ver);
        params.put("user_id", String.valueOf(userId));
        String signStr = SignUtils.sign(AppConfig.token, params);

        String url = "";
        List<UrlBean> list = UrlCache.getInstance(context).queryByKey("easydiagjp.advlist");
        if (list.size() > 0) {
            url = list.get(0).getValue();
        }

        mModel.getBanner(url, DeviceInfo.getDeviceInfo(context), bannerType, appId, ver, userId, signStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (mRootView == null) {
                        return;
                    }

                    if (response == null) {
                        return;
                    }

                    if (response.isSuccess()) {
                        // A successful response with a null or empty list hides the banner rather
                        // than showing an empty carousel.
                        if (response.getData() == null || response.getData().size() == 0) {
                            banner.setVisibility(View.GONE);
                            return;
                        }

                        // The 9 is passed on to Banner.start as its type.
                        showBanner(context, banner, response.getData(), 9);
                        banner.setVisibility(View.VISIBLE);
                    } else {
                        if (response.getMsg() != null) {
                            mRootView.showMessage(response.getMsg());
                        }
                    }
                }, throwable -> {
                    if (mRootView == null) {
                        return;
                    }
                    mRootView.hideLoading();
                    // Any failure hides the banner, whether or not an error message is available.
                    banner.setVisibility(View.GONE);

                    if (throwable == null || throwable.getMessage() == null) {
                        return;
                    }

                    String errorMessage = throwable.getMessage();
                    // Only this exact message is treated as an expired login. The new task and
                    // clear task flags wipe the back stack before the login screen opens, so back
                    // cannot return to the main screen.
                    if ("HTTP 400 Bad Request".equals(errorMessage)) {
                        mRootView.showMessage(context.getString(R.string.login_str_expired));
                        Intent intent2 = new Intent(context, LoginMainActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mRootView.launchActivity(intent2);
                    } else {
                        mRootView.showMessage(errorMessage);
                    }
                    LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage1: " + errorMessage);
                });
    }

    @SuppressLint("NewApi")
    private void showBanner(final Context context, Banner banner, final List<BannerBean> list, int type) {
        // Images are added in list order, so the click position reported by the banner indexes
        // straight back into list.
        List<Object> images = new ArrayList<>();
        for (BannerBean bean : list) {
            LogUtils.debugInfo(TAG,"devtag"+bean.getUrl());
            images.add(bean.getImage());
        }

        banner.setImageLoader(new ImageUrlLoader());
        banner.setImages(images);
        banner.setBannerStyle(1);//设置指示器样式
        banner.setBannerAnimation(Transformer.Default);
        // Each slide stays for 3000 milliseconds before auto play advances.
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6);//设置指示器位置
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Map<String, Object> map = new HashMap<>();
                // An analytics event records the clicked banner's id before any navigation.
                map.put("banner_title", list.get(position).getId());
                map.put("testEvent", "测试点击首页顶部banner");
                MobclickAgent.onEventObject(context, "test_event", map);

                String url = list.get(position).getUrl();
                // Banners without a link are still counted by the event above but open nothing.
                if (url != null && !TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra("title", "");
                    // The link goes through WebViewActivity.appendParams before it is opened.
                    intent.putExtra("url", WebViewActivity.appendParams(url));
                    context.startActivity(intent);
                }
            }
        });

        //添加圆角
        banner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The corner radius is 9.0F passed through ArmsUtils.dip2px. The outline is recomputed from
                // the view's current size, so it follows layout changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ArmsUtils.dip2px(context, 9.0F));
            }
        });
        banner.setClipToOutline(true);  //对Banner进行剪裁
        banner.start(type);
    }

    @SuppressLint("CheckResult")
    public void loadBoxList(final Context context, final TextView tvSN, final RecyclerView listView,
                            final RelativeLayout noDataLayout) {
        // Unlike loadSoftList, an offline check here returns before showLoading, so no spinner is
        // left showing.
        if (!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getResources().getString(R.string.network_not_available));
            return;
        }

        // The loading indicator is hidden in both the success and error callbacks once the view is
        // still attached.
        mRootView.showLoading();

        int userId = AppConfig.userId;
        String appId = "YOUR_APP_ID";
        String ver = "1.0";

        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ver", ver);
        params.put("user_id", String.valueOf(userId));
        // The signed keys are app_id, ver and user_id, and the same values go into getDiagboxList.
        String signStr = SignUtils.sign(AppConfig.token, params);

        String url = "";
        List<UrlBean> list = UrlCache.getInstance(context).queryByKey("easydiagjp.getDiagboxList");
        if (list.size() > 0) {
            url = list.get(0).getValue();
        }

        LogUtils.debugInfo(TAG, "appId="+appId+"\nver="+ver+"\nuserId="+userId+"\nsign="+signStr);
        mModel.getDiagboxList(url, DeviceInfo.getDeviceInfo(context), appId, ver, userId, signStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<List<BoxInfo>>>() {
                    @Override
                    public void accept(BaseResponse<List<BoxInfo>> response) throws Exception {
                        if (mRootView == null) {
                            return;
                        }

                        mRootView.hideLoading();

                        if (null == response) {
                            return;
                        }

                        if (response.isSuccess()) {
                            // An empty list returns before the SN label is updated, so tvSN keeps
                            // its previous text.
                            if (response.getData() == null || response.getData().size() == 0) {
                                return;
                            }

                            List<BoxInfo> infoList = response.getData();
                            // Every box whose status is "1" triggers its own loadSoftList call.
                            // For example, with statuses "0", "1", "1" two requests are sent; each
                            // reads AppConfig.serialNo synchronously when it is called, so each
                            // uses its own box's serial, while AppConfig ends up holding the third
                            // box.
                            for (BoxInfo info : infoList) {
                                if ("1".equals(info.getStatus())) {
                                    AppConfig.boxInfo = info;
                                    AppConfig.serialNo = info.getSerialNo();
                                    LogUtils.debugInfo("devtag","Main-->onResume-->reqBoxList");
                                    // A null refreshLayout makes loadSoftList show its own loading
                                    // indicator.
                                    loadSoftList(context, listView, noDataLayout, null);
                                }
                            }

                            if (tvSN != null) {
                                // If no box has status "1", serialNo keeps whatever value
                                // AppConfig already had, and that value decides between the SN
                                // text and the prompt string.
                                if (!"".equals(AppConfig.serialNo)) {
                                    tvSN.setText("SN:" + AppConfig.serialNo);
                                } else {
                                    tvSN.setText(R.string.login_str_check_sn);
                                }
                            }
                        } else {
                            if (response.getMsg() != null) {
                                mRootView.showMessage(response.getMsg());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();

                        if (throwable == null || throwable.getMessage() == null) {
                            return;
                        }

                        String errorMessage = throwable.getMessage();
                        // The same expired-login rule as in loadBanner; every other message is
                        // shown to the user.
                        if ("HTTP 400 Bad Request".equals(errorMessage)) {
                            mRootView.showMessage(context.getString(R.string.login_str_expired));
                            Intent intent2 = new Intent(context, LoginMainActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mRootView.launchActivity(intent2);
                        } else {
                            mRootView.showMessage(errorMessage);
                        }

                        LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage2: " + errorMessage);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadSoftList(final Context context, final RecyclerView listView,
                             final RelativeLayout noDataLayout, final RefreshLayout refreshLayout) {

        if (!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getResources().getString(R.string.network_not_available));
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(false);
            }
            return;
        }

        // A pull-to-refresh already shows its own indicator, so the loading view is used only for
        // non-refresh calls such as the one from loadBoxList.
        if (refreshLayout == null) {
            mRootView.showLoading();
        }

        int userId = AppConfig.userId;
        // sn comes from AppConfig.serialNo, which loadBoxList sets just before calling this
        // method.
        String sn = AppConfig.serialNo;
        String appId = "YOUR_APP_ID";
        String ver = "1.0";
        // Only the first page of 20 records is requested; no later pages are fetched.
        String page = "1";
        String pageSize = "20";
        String apkBit = CpuUtils.getApkBit(Build.CPU_ABI);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ver", ver);
        params.put("user_id", String.valueOf(userId));
        params.put("sn", sn);
        params.put("page", page);
        params.put("apkBit", apkBit);
        params.put("pageSize", pageSize);
        // The signature covers seven keys, and each value must equal the matching argument passed
        // to getDiagRecord.
        String signStr = SignUtils.sign(AppConfig.token, params);

        String url = "";
        List<UrlBean> list = UrlCache.getInstance(context).queryByKey("easydiagjp.diagnosisRecord");
        if (list.size() > 0) {
            url = list.get(0).getValue();
        }

        LogUtils.debugInfo(TAG, "------appId=" + appId + "\nver=" + ver + "\nuserId=" + userId + "\nsn=" + sn + "\nurl=" + url);
        mModel.getDiagRecord(url, DeviceInfo.getDeviceInfo(context), appId, ver, userId, sn, page, pageSize, apkBit, signStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<List<SoftInfo>>>() {
                               @Override
                               public void accept(BaseResponse<List<SoftInfo>> response) throws Exception {
                                   if (mRootView == null) {
                                       return;
                                   }

                                   // The refresh and the loading view are both ended, because
                                   // either one may have been started depending on refreshLayout.
                                   if (refreshLayout != null) {
                                       refreshLayout.finishRefresh();
                                   }
                                   mRootView.hideLoading();

                                   if (response == null) {
                                       return;
                                   }

                                   if (response.isSuccess()) {
                                       List<SoftInfo> logList = response.getData();
                                       LogUtils.debugInfo(TAG, "devtag->SoftLogList: " + response.getData());
                                       // The adapter is rebuilt even for a null or empty list, and
                                       // the visibility toggle below then swaps the list for the
                                       // empty-state layout.
                                       setupSoftAdapter(context, listView, logList);
                                       if (logList == null || logList.size() == 0) {
                                           listView.setVisibility(View.GONE);
                                           noDataLayout.setVisibility(View.VISIBLE);
                                       } else {
                                           listView.setVisibility(View.VISIBLE);
                                           noDataLayout.setVisibility(View.GONE);
                                       }
                                   } else {
                                       if (response.getMsg() != null) {
                                           mRootView.showMessage(response.getMsg());
                                       }
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   if (mRootView == null) {
                                       return;
                                   }

                                   if (refreshLayout != null) {
                                       refreshLayout.finishRefresh();
                                   }
                                   mRootView.hideLoading();

                                   if (throwable == null || throwable.getMessage() == null) {
                                       return;
                                   }

                                   String errorMessage = throwable.getMessage();
                                   // Only the expired-login case reaches the user; any other error
                                   // is just logged.
                                   if ("HTTP 400 Bad Request".equals(errorMessage)) {
                                       mRootView.showMessage(context.getString(R.string.login_str_expired));
                                       Intent intent2 = new Intent(context, LoginMainActivity.class);
                                       intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                       mRootView.launchActivity(intent2);
                                   }

                                   LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage3: " + errorMessage);
                               }
                           }
                );
    }

    /**
     * Builds a fresh vertical layout manager and a fresh adapter on each call, replacing whatever
     * the RecyclerView held before.
     */
    private void setupSoftAdapter(Context context, RecyclerView listView, final List<SoftInfo> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);

        PaySoftAdapter adapter = new PaySoftAdapter(R.layout.item_category_soft_paid, list);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter that reported the click, so the product id
                // matches the row the user tapped.
                SoftInfo info = (SoftInfo) adapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(context, SoftDetailsActivity.class);
                intent.putExtra("productId", info.getProduct_id());
                mRootView.launchActivity(intent);
            }
        });
    }

    /**
     * Opens the software center on the tab chosen by click_index 2, but only after permissions are
     * granted.
     */
    public void openSoftwareCenterTab(final Context context) {
        PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent();
                intent.setClass(context, SoftwareCenterActivity.class);
                intent.putExtra("click_index", 2);
                ArmsUtils.startActivity(intent);
            }

            @Override
            public void onDenied() {
                mRootView.showMessage(mApplication.getString(R.string.recheck_device));
            }
        }, mRootView.getRxPermissions(), mRootView, mErrorHandler);
    }

    /**
     * Uses the same permission gate as openSoftwareCenterTab, and then opens the details for the
     * given productId.
     */
    public void openSoftDetails(final Context context, final int productId) {
        PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent();
                intent.setClass(context, SoftDetailsActivity.class);
                intent.putExtra("productId", productId);
                ArmsUtils.startActivity(intent);
            }

            @Override
            public void onDenied() {
                mRootView.showMessage(mApplication.getString(R.string.recheck_device));
            }
        }, mRootView.getRxPermissions(), mRootView, mErrorHandler);
    }
}
