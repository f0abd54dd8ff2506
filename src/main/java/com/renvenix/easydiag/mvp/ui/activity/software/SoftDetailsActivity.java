/*
 * Shows one diagnostic software product: its name, version, size, price and free-use end time,
 * plus a bottom button whose label follows the download and install state. Data arrives from the
 * intent extras "SoftInfo" and "productId", from the presenter through showSoftDetails and
 * onSoftInfoLoaded, and from DiagSoftDao, whose stored row for the product wins over the intent
 * value. Button clicks are routed by the button's current label text, so the labels set in
 * updateDiagButton and changeDiagState act as its state. Sticky EventBus events deliver download
 * status and PDF fetch results. Start and stop commands go to DownloadService as intents.
 */
package com.renvenix.easydiag.mvp.ui.activity.software;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.PathConfig;
import com.renvenix.easydiag.app.db.dao.DiagSoftDao;
import com.renvenix.easydiag.app.service.DownloadService;
import com.renvenix.easydiag.app.utils.DirUtils;
import com.renvenix.easydiag.app.utils.DownloadUtil;
import com.renvenix.easydiag.app.utils.IdUtils;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.SoftDetailsView;
import com.renvenix.easydiag.di.component.DaggerSoftDetailsComponent;
import com.renvenix.easydiag.mvp.model.entity.ApkManager;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.renvenix.easydiag.mvp.model.entity.DownloadPdfStatus;
import com.renvenix.easydiag.mvp.model.entity.DownloadStatus;
import com.renvenix.easydiag.mvp.model.entity.SoftDetails;
import com.renvenix.easydiag.mvp.presenter.SoftDetailsPresenter;
import com.renvenix.easydiag.mvp.ui.activity.golobox.PdfViewActivity;
import com.renvenix.easydiag.mvp.ui.widget.DownloadPopupView;
import com.jakewharton.rxbinding2.view.RxView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.Preconditions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：软件详情页面
 */
public class SoftDetailsActivity extends BaseActivity<SoftDetailsPresenter> implements SoftDetailsView {
    @BindView(R.id.tv_updata_info)
    TextView tvUpdataInfo;
    @BindView(R.id.tv_soft_info)
    TextView tvSoftInfo;
    @BindView(R.id.tv_notes)
    TextView tvNotes;

    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.temp1)
    TextView temp1;
    @BindView(R.id.temp)
    TextView temp;

    @BindView(R.id.tv_soft_name)
    TextView tvSoftName;
    @BindView(R.id.tv_soft_version)
    TextView tvSoftVersion;
    @BindView(R.id.tv_soft_size)
    TextView tvSoftSize;
    @BindView(R.id.tv_time_left)
    TextView tvTimeLeft;
    @BindView(R.id.tv_pay_status)
    TextView tvPayStatus;
    @BindView(R.id.clyUpdata)
    ConstraintLayout clyUpdata;
    @BindView(R.id.rlyPay)
    ConstraintLayout rlyPay;


    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.view_2)
    View view2;
    @BindView(R.id.view_1)
    View view1;
    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.tv_diag)
    TextView tvDiag;
    @BindView(R.id.download_pb)
    ProgressBar downloadPb;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;

    /**
     * The record every button action and document path is built from. It is replaced by the
     * database row or by the presenter whenever either supplies one.
     */
    private DiagSoftInfo softInfo = null;
    /**
     * Stays 0 until the intent or softInfo supplies an id. While it is 0, initData skips the
     * details request, and refreshDetails fills it from softInfo.
     */
    private int productId = 0;
    private LoadingPopupView loadingPopup = null;
    private DiagSoftDao softDbHelper;
    private List<DiagSoftInfo> softList;
    /**
     * A non-empty value marks the software as already usable: the update area is shown and the pay
     * row is hidden.
     */
    private String freeUseEndTime;
    /**
     * 是否免费：1免费，0收费
     */
    private int isFreeSoft = -1;
    /**
     * Remembered at click time so that the later PDF event can open the fetched file with the same
     * title.
     */
    private String pdfTitle = "";

    private void initData() {
        // Created before any click binding, because the presenter reads it through
        // getRxPermissions.
        rxPermissions = new RxPermissions(this);
        loadingPopup = new XPopup.Builder(this).asLoading();
        Intent intent = getIntent();
        // May be null. Every path that uses softInfo checks for that first, and showSoftDetails
        // can build the record later.
        softInfo = intent.getParcelableExtra("SoftInfo");
        LogUtils.debugInfo("devtrace", "软件详情:" + softInfo);
        productId = intent.getIntExtra("productId", 0);
        softDbHelper = DiagSoftDao.getInstance(this);
        if (productId != 0) {
            mPresenter.loadSoftDetails(this, productId);
        }
    }

    @SuppressLint("CheckResult")
    private void bindViewClicks() {
        // throttleFirst passes the first tap and drops any further taps for 3 seconds, so a double
        // tap does not start two document fetches.
        RxView.clicks(tvUpdataInfo)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> openDocument(pdfTitle = getString(R.string.soft_doc_update), "UPDATE.PDF", false));

        RxView.clicks(tvSoftInfo)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> openDocument(pdfTitle = getString(R.string.soft_doc_introduction), "INTRODUCTION.PDF", false));

        RxView.clicks(tvNotes)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> openDocument(pdfTitle = getString(R.string.soft_doc_attention), "ATTENTION.PDF", false));

        RxView.clicks(rlyPay)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (mPresenter != null) {
                        mPresenter.createPayOrder(this, "coins");
                    }
                });

        // The progress bar itself is the tap target for the main action. Taps are throttled to one
        // per 2 seconds, so one tap cannot send two start or stop intents.
        RxView.clicks(downloadPb)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onDiagButtonClick());
    }

    private RxPermissions rxPermissions;

    private void requestPurchase() {
        if (mPresenter != null) {
            // The true flag separates this call from the one in the start branch of
            // onDiagButtonClick, which passes false.
            mPresenter.addDiagnosis(this, softInfo, true);
        }
    }

    private void onDiagButtonClick() {
        if (softInfo == null) {
            ToastUtils.showToast(this, getString(R.string.soft_data_error));//错误的软件数据
            return;
        }
        // The shown label is the only state checked here. Any new label added to updateDiagButton
        // falls into the final else and starts a download unless it is listed below.
        String title = tvDiag.getText().toString().trim();
        if (getString(R.string.soft_diagnose).equals(title)) {
            // An installed diagnostic app means the diagnose action goes to the presenter. Without
            // it, the APK is requested first through checkUpdate.
            if (ApkManager.isAppInstalled(this, "com.easydiag.diagnostic")) {
                requestPurchase();
            } else {
                hideLoading();
                // 处于未安装状态就要下载安装文件
                downloadSoft(softInfo);
            }
        } else if (getString(R.string.information_download_waiting).equals(title) || getString(R.string.upgrade_upgrading).equals(title)) {
            // Tapping while waiting or upgrading pauses the task: the label turns red "wait" and
            // DownloadService gets ACTION_STOP.
            changeDiagState(getString(R.string.upgrade_wait), R.color.red, "ACTION_STOP");
        } else if (getString(R.string.In_the_installation).equals(title)
                || getString(R.string.header_installation).equals(title)
                || getString(R.string.information_show_stop).equals(title)) {
            // While installing, or in the "show stop" state, taps only show a hint and never reach
            // the service.
            ToastUtils.showToast(this, getString(R.string.In_the_installation_soft_tip));
        } else {
            // Covers the remaining labels, such as not downloaded, download failed, upgrade failed
            // and paused. The label switches to "upgrading" and DownloadService gets ACTION_START
            // before the presenter is told.
            changeDiagState(getString(R.string.upgrade_upgrading), R.color.theme_blue, "ACTION_START");
            mPresenter.addDiagnosis(this, softInfo, false);
        }
    }

    /**
     * 刷新软件详情
     */
    private void refreshDetails() {
        // Nothing refreshes until some softInfo exists. A screen opened with only a productId
        // still loads details from initData.
        if (softInfo != null) {
            updateDiagButton(softInfo);
            // An id from the intent is kept. The record's product id is used only when the intent
            // gave none.
            if (productId == 0) {
                productId = softInfo.getProduct_id();
            }
            if (mPresenter != null) {
                mPresenter.loadSoftDetails(this, productId);
            }
        }
    }

    @Override
    public void setupActivityComponent(@NonNull com.jess.arms.di.component.AppComponent appComponent) {
        DaggerSoftDetailsComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    /**
     * Sticky delivery means a result posted before this activity subscribed is still handled.
     * Status 1 opens the file. Any other status shows a failure toast.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void event(DownloadPdfStatus downloadPdfStatus) {
        hideLoading();
        if (downloadPdfStatus.getStatus() == 1) {
            // isReFetchDoc is true here, so if the file is still missing after a fetch,
            // openDocument does nothing instead of starting another fetch.
            openDocument(pdfTitle, downloadPdfStatus.getFileType(), true);
        } else {
            ToastUtils.showToast(this, getString(R.string.pdf_download_failed));
        }
    }

    @Override
    public void showLoading() {
        if (loadingPopup != null) {
            loadingPopup.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the default bus so that no status or PDF events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_soft_details;
    }

    /**
     * Called on every return to the screen, so the button label and the details are rebuilt from
     * the current softInfo each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshDetails();
    }

    @Override
    public void hideLoading() {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
    }

    /**
     * 更新底部按钮状态
     */
    private void updateDiagButton(DiagSoftInfo softInfo) {
        // Maps the stored download status code to a button label and colour. Codes 3 and 9 share
        // the failure label, and any other unknown code leaves the button unchanged.
        switch (softInfo.getDownloadStatus()) {
            case 0:
                tvDiag.setText(getResources().getString(R.string.soft_download));
                // Only codes 0 and 5 set the bar, to empty and full. The other codes leave the bar
                // as the last status event left it.
                downloadPb.setProgress(0);
                tvDiag.setTextColor(getResources().getColor(R.color.theme_blue));
                break;
            case 1:
                tvDiag.setText(getResources().getString(R.string.information_download_waiting));
                tvDiag.setTextColor(getResources().getColor(R.color.theme_blue));
                break;
            case 2:
                tvDiag.setText(getResources().getString(R.string.information_show_stop));
                tvDiag.setTextColor(getResources().getColor(R.color.theme_blue));
                break;
            case 3:
            case 9:
                tvDiag.setText(getResources().getString(R.string.information_download_failure));
                tvDiag.setTextColor(getResources().getColor(R.color.red));
                break;
            case 4:
                tvDiag.setText(getResources().getString(R.string.header_installation));
                tvDiag.setTextColor(getResources().getColor(R.color.theme_blue));
                break;
            case 5:
                tvDiag.setText(getResources().getString(R.string.soft_diagnose));
                downloadPb.setProgress(100);
                tvDiag.setTextColor(getResources().getColor(R.color.theme_blue));
                // Depends on freeUseEndTime, which only showSoftDetails sets. Before the details
                // arrive it is null, so the pay row is shown and the update area is hidden.
                String endTime = freeUseEndTime;
                if (endTime != null && !"".equals(endTime)) {
                    clyUpdata.setVisibility(View.VISIBLE);
                    rlyPay.setVisibility(View.GONE);
                    tvPayStatus.setVisibility(View.VISIBLE);
                } else {
                    clyUpdata.setVisibility(View.GONE);
                    rlyPay.setVisibility(View.VISIBLE);
                    tvPayStatus.setVisibility(View.GONE);
                }
                break;
            case 6:
                tvDiag.setText(getResources().getString(R.string.upgrade_failure));
                tvDiag.setTextColor(getResources().getColor(R.color.red));
                break;
            case 7:
                tvDiag.setText(getResources().getString(R.string.upgrade_upgrading));
                tvDiag.setTextColor(getResources().getColor(R.color.theme_blue));
                break;
            case 8:
                tvDiag.setText(getResources().getString(R.string.upgrade_wait));
                tvDiag.setTextColor(getResources().getColor(R.color.red));
                break;
            default:
                break;
        }
    }

    /**
     * 申请下载软件
     */
    public void downloadSoft(DiagSoftInfo softInfo) {
        if (mPresenter != null) {
            // Downloading goes through the presenter's update check, which later calls downloadApk
            // with a popup and a URL.
            mPresenter.checkUpdate(this, softInfo);
        }
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public RxPermissions getRxPermissions() {
        return rxPermissions;
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void event(DownloadStatus status) {
        if (null != mPresenter) {
            // The presenter draws the status onto the bar, label and percent text of this screen,
            // checked against the current softInfo.
            mPresenter.updateDownloadView(this, status, softInfo, downloadPb, tvDiag, tvProgress);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initData();
        bindViewClicks();
    }

    @Override
    public void showSoftDetails(SoftDetails softDetails) {
        // Read as 1 for free and 0 for paid. Any other value leaves the pay status text unchanged.
        isFreeSoft = softDetails.getIs_free_soft();
        if (softDetails.getX431PadSoft() != null) {
            if (softDetails.getX431PadSoft().getSoftName() != null) {
                tvSoftName.setText(softDetails.getX431PadSoft().getSoftName());
            }
            if (softDetails.getX431PadSoft().getFileSize() != 0) {
                // The size is divided by 1024 twice to get megabytes. For example, 5242880 gives 5
                // and is shown as "5M".
                String fileSize = Math.round(softDetails.getX431PadSoft().getFileSize() / 1024 / 1024) + "M";
                tvSoftSize.setText(fileSize);
            }
            if (softDetails.getX431PadSoft().getVersionNo() != null) {
                tvSoftVersion.setText(softDetails.getX431PadSoft().getVersionNo());
            }
            freeUseEndTime = softDetails.getX431PadSoft().getFreeUseEndTime();
            tvTimeLeft.setText(freeUseEndTime);
            tvTimeLeft.setVisibility(View.VISIBLE);
            // The pay status is shown only when an end time exists. A free product also hides the
            // time left.
            if (freeUseEndTime != null && !"".equals(freeUseEndTime)) {
                if (1 == isFreeSoft) {
                    tvPayStatus.setText(R.string.pay_status_free);
                    tvTimeLeft.setVisibility(View.GONE);
                } else if (isFreeSoft == 0) {
                    tvPayStatus.setText(R.string.pay_status_paid);
                }
                tvPayStatus.setVisibility(View.VISIBLE);
            } else {
                tvPayStatus.setVisibility(View.GONE);
            }
        }

        if (softDetails.getSpec() != null) {
            List<SoftDetails.SpecBean> spec = softDetails.getSpec();
            if (spec.size() > 0) {
                // Only the first spec entry is used for price, price unit and unit. A list with no
                // entries keeps the layout's default texts.
                String price = spec.get(0).getPrice();
                if (price != null && !"".equals(price)) {
                    tvMoney.setText(price);
                }
                String price_unit = spec.get(0).getPrice_unit();
                if (price_unit != null && !"".equals(price_unit)) {
                    tvUnit.setText(price_unit);
                }
                String unit = spec.get(0).getUnit();
                if (unit != null && !"".equals(unit)) {
                    temp1.setText("/" + unit);
                }
            }
        }
        LogUtils.debugInfo("devtrace", "productId:" + productId);
        // Looks up this device's row for the product in the current language. A match replaces
        // whatever softInfo came from the intent.
        softList = softDbHelper.queryByProduct(AppConfig.serialNo, productId, DeviceUtils.getCurCountryLan(this));
        List<DiagSoftInfo> dbList = softDbHelper.querySoftList(AppConfig.serialNo, DeviceUtils.getCurCountryLan(this));
        // Logs every stored row for this device and language. It only writes to the log and does
        // not change any state.
        for (DiagSoftInfo diagSoftInfo : dbList) {
            LogUtils.debugInfo("devtrace" + "\nsoftName:" + diagSoftInfo.getSoftName() + "\nsoftId:" + diagSoftInfo.getSoftId() + "\nproductId:" + diagSoftInfo.getProduct_id() + "\npath:" + diagSoftInfo.getLocalPath());
        }

        if (softList.size() > 0) {
            LogUtils.debugInfo("devtrace", "数据库有数据");
            softInfo = softList.get(0);
            updateDiagButton(softInfo);
        } else {
            // A new record is built only when nothing came from the intent or the database and the
            // details hold a software block. An existing softInfo is kept as it is.
            if (softInfo == null && softDetails.getX431PadSoft() != null) {
                softInfo = new DiagSoftInfo();
                LogUtils.debugInfo("devtrace", "数据库没有数据|创建新diagSoft");
                // The task id joins the version detail id and a suffix derived from the device
                // serial number, so the same version gets a separate task on each device.
                softInfo.setTaskId(softDetails.getX431PadSoft().getVersionDetailId() + IdUtils.getIdSuffix(AppConfig.serialNo));
                softInfo.setSoftId((long) softDetails.getX431PadSoft().getSoftId());
                softInfo.setSystemLan(DeviceUtils.getCurCountryLan(this));
                softInfo.setProduct_id(productId);
                softInfo.setDeviceId(AppConfig.serialNo);
                softInfo.setFileSize(softDetails.getX431PadSoft().getFileSize());
                softInfo.setVersionNo(softDetails.getX431PadSoft().getVersionNo());
                softInfo.setSoftName(softDetails.getX431PadSoft().getSoftName());
                softInfo.setServerCurrentTime(softDetails.getX431PadSoft().getServerCurrentTime());
                softInfo.setSoftPackageId(softDetails.getX431PadSoft().getSoftPackageID());
                // The applicable area must be a decimal integer string, or parseInt throws
                // NumberFormatException.
                softInfo.setSoftApplicableAreaId(Integer.parseInt(softDetails.getX431PadSoft().getSoftApplicableArea()));
                softInfo.setVersionDetailId(softDetails.getX431PadSoft().getVersionDetailId());
                updateDiagButton(softInfo);
            }
        }
    }

    /**
     * @param title  标题
     * @param action 动作
     *               startService操作DownloadService
     */
    private void changeDiagState(String title, int titleColor, String action) {
        // Needs a non-null softInfo. onDiagButtonClick checks this before it reaches any branch
        // that calls this method.
        LogUtils.debugInfo("devtrace", "启动或者暂停:" + softInfo.toString());
        tvDiag.setText(title);
        tvDiag.setTextColor(getResources().getColor(titleColor));
        Intent intent = new Intent(this, DownloadService.class);
        // The whole record travels in the intent, so DownloadService works on a copy of the record
        // as it was when tapped.
        intent.putExtra("SoftInfo", softInfo);
        intent.setAction(action);
        startService(intent);
    }

    @Override
    public void onSoftInfoLoaded(DiagSoftInfo softInfo) {
        this.softInfo = softInfo;
        // Taking the presenter's record re-runs the button update and the details load through the
        // same path as onResume.
        refreshDetails();
    }

    /**
     * 控制支付按钮的显隐
     */
    @Override
    public void updatePayVisibility(boolean isFirst) {
        // On the first call, the same free-use end time rule as status code 5 in updateDiagButton
        // applies. On later calls, the update area is always shown and the pay row hidden.
        if (isFirst) {
            if (freeUseEndTime != null && !"".equals(freeUseEndTime)) {
                clyUpdata.setVisibility(View.VISIBLE);
                rlyPay.setVisibility(View.GONE);
                tvPayStatus.setVisibility(View.VISIBLE);
            } else {
                clyUpdata.setVisibility(View.GONE);
                rlyPay.setVisibility(View.VISIBLE);
                tvPayStatus.setVisibility(View.GONE);
            }
        } else {
            clyUpdata.setVisibility(View.VISIBLE);
            rlyPay.setVisibility(View.GONE);
        }
    }

    /**
     * 判断说明书是是否存在，不存在则下载
     */
    public void openDocument(String title, String fileName, boolean isReFetchDoc) {
        if (softInfo == null) {
            return;
        }
        // Builds a path like rootPath/subDir/DOCUMENT/ABC/V1.0/UPDATE.PDF for package id "ABC_SF"
        // and version "V1.0". The "_SF" part is removed from the package id.
        String docPath = PathConfig.rootPath + File.separator + DirUtils.getSubDir() + File.separator + "DOCUMENT" + File.separator + softInfo.getSoftPackageId().replace("_SF", "") + File.separator + softInfo.getVersionNo() + File.separator + fileName;
        File docFile = new File(docPath);
        if (docFile.exists()) {//文件已存在
            Intent intent = new Intent(this, PdfViewActivity.class);
            intent.putExtra("url", docPath);
            intent.putExtra("pdf_title", title);
            startActivity(intent);
        } else {//文件不存在需要去下载
            // A user tap fetches a missing file. The re-check after a fetch event does not.
            if (!isReFetchDoc && mPresenter != null) {
                mPresenter.fetchSoftDoc(this, softInfo, fileName);
            }
        }
    }

    @Override
    public void downloadApk(DownloadPopupView popupView, String downloadUrl) {
        if (popupView == null) {
            return;
        }
        // Resets the popup before the download starts. The DownloadCallback built from this
        // activity and popup then drives the progress, failure and success tasks.
        popupView.setProgressBar(0);// 设置进度条
        popupView.setTitleContent("easyDiag", getString(R.string.apk_download_start));
        // "easyDiag/apk" is passed to DownloadUtil as the target folder for the APK.
        DownloadUtil.getInstance().download(downloadUrl, "easyDiag/apk", new DownloadCallback(this, popupView));
    }

    /**
     * 安装apk文件
     */
    public static void installApk(Context context, File file) {
        if (!file.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets this static method start the installer from a Context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 判断Android 7.0
            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24 on, a file URI cannot be shared with another app. A content URI from
                // the FileProvider with this authority is used, together with a read grant.
                Uri uri = FileProvider.getUriForFile(context, "com.renvenix.easydiag.fileProvider", file);
                // 授予临时权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }
            // Devices with no installer for the APK type throw ActivityNotFoundException. It is
            // caught and printed, so the call fails without crashing.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        // Rejects a null message before the toast is shown.
        Preconditions.checkNotNull(message);
        ToastUtils.showToast(this, message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        // The loading popup is hidden before navigating, so it does not stay on screen behind the
        // next activity.
        hideLoading();
        Preconditions.checkNotNull(intent);
        com.jess.arms.utils.ArmsUtils.startActivity(intent);
    }
}
