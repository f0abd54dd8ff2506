/*
 * Drives the software search screen. searchSoft signs the query, calls the model's getSoftList on
 * an IO thread, then on the main thread stamps each result with a task id, device id and language.
 * showSoftList swaps in stored records with matching task ids, sorts by name, builds the adapter
 * and its click handlers, and resends downloads when DownloadService holds no tasks. Downloads are
 * started and stopped by sending DownloadService ACTION_START or ACTION_STOP intents that carry
 * the item. Search history lives in SearchHistoryDb, and addDiagnosis reports a download using
 * credentials chosen by prepareUserInfo.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.db.dao.DiagSoftDao;
import com.renvenix.easydiag.app.local.db.SearchHistoryDb;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.utils.CpuUtils;
import com.renvenix.easydiag.app.utils.IdUtils;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.app.service.DownloadService;
import com.renvenix.easydiag.contract.view.SeekSoftView;
import com.renvenix.easydiag.contract.model.SoftModel;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.renvenix.easydiag.mvp.model.entity.DownloadStatus;
import com.renvenix.easydiag.mvp.model.entity.SearchHistoryInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftDetails;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;
import com.renvenix.easydiag.mvp.ui.MyApplication;
import com.renvenix.easydiag.mvp.ui.activity.golobox.AddBoxActivity;
import com.renvenix.easydiag.mvp.ui.activity.software.SoftDetailsActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.renvenix.easydiag.mvp.ui.adapter.SearchLogAdapter;
import com.renvenix.easydiag.mvp.ui.adapter.SoftDiagAdapter;
import com.renvenix.easydiag.mvp.ui.widget.ClearTextEditText;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 软件搜索类
 */
public class SeekSoftPresenter extends BasePresenter<SoftModel, SeekSoftView> {
    RxErrorHandler errorHandler;
    Application application;
    ImageLoader appManager;
    AppManager imageLoader;
    private SearchHistoryDb searchHistoryDb;
    /**
     * Static, so one 2000 ms tap window is shared by every row, adapter and presenter instance.
     */
    private static long lastClickTime;   //防止按钮连续快速点击两次事件
    //公有参数
    private int userId = 0;
    /**
     * token, sn and userId keep their initial values until prepareUserInfo fills them at the start
     * of each addDiagnosis request.
     */
    private String token = "";
    private String sn = "";
    /**
     * Stays null until the first successful search reaches showSoftList. updateDownloadStatus and
     * restartPendingDownloads call methods on it, so they must not run before then.
     */
    private SoftDiagAdapter softAdapter = null;  //数据适配器
    /**
     * Holds the list handed to the adapter, after the stored-record merge and the sort.
     */
    private ArrayList<DiagSoftInfo> softList = null;  //车型集合

    /**
     * Built by injection with the screen's model and view, which BasePresenter exposes as mModel
     * and mRootView.
     */
    @Inject
    public SeekSoftPresenter(SoftModel model, SeekSoftView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 刷新待下载的任务，再启动一次
     */
    private void restartPendingDownloads(Context context) {
        // Logging only; each of the two status lines runs its own DAO query for the current serial
        // number and language.
        LogUtils.debugInfo("laizh", "在任务列表的数据:" + DownloadService.downloadTasks.size());
        LogUtils.debugInfo("laizh", "正在下载的任务:" + DiagSoftDao.getInstance(context).querySoftListByStatus(AppConfig.serialNo, 1, DeviceUtils.getCurCountryLan(context)).size());
        LogUtils.debugInfo("laizh", "等待下载的任务:" + DiagSoftDao.getInstance(context).querySoftListByStatus(AppConfig.serialNo, 7, DeviceUtils.getCurCountryLan(context)).size());

        // Nothing is resent while DownloadService.downloadTasks holds any task. When it is empty,
        // stored records in status 1 (downloading) and then status 7 (waiting) are each sent back
        // to the service with ACTION_START.
        if(DownloadService.downloadTasks.size()==0){
            List<DiagSoftInfo> runningList = DiagSoftDao.getInstance(context).querySoftListByStatus(AppConfig.serialNo, 1, DeviceUtils.getCurCountryLan(context));
            for (DiagSoftInfo info : runningList) {
                LogUtils.debugInfo("laizh", "启动被杀死的任务:" + info.getSoftName());
                // Re-marked as 7 (waiting) before the intent is built, so the service receives the
                // item as waiting rather than downloading; the adapter is refreshed on each pass.
                info.setDownloadStatus(7);
                softAdapter.notifyDataSetChanged();
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("SoftInfo", info);
                intent.setAction("ACTION_START");
                context.startService(intent);
            }
            // Queried separately after the first loop, so records already stored as waiting are
            // resent unchanged.
            List<DiagSoftInfo> pendingDownList = DiagSoftDao.getInstance(context).querySoftListByStatus(AppConfig.serialNo, 7, DeviceUtils.getCurCountryLan(context));
            for (DiagSoftInfo info : pendingDownList) {
                LogUtils.debugInfo("laizh", "启动等待下载的任务:" + info.getSoftName());
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("SoftInfo", info);
                intent.setAction("ACTION_START");
                context.startService(intent);
            }
        }
    }


    /**
     * 搜索
     */
    @SuppressLint("CheckResult")
    public void searchSoft(final Activity activity, final String key, final RecyclerView softRecycler, RecyclerView key_recyclerView, ConstraintLayout key_layout, ClearTextEditText search_key) {
        // Offline returns at once with a message. A null or empty key returns silently, before any
        // loading indicator is shown.
        if (!DeviceUtils.netIsConnected(activity)) {
            mRootView.showMessage(activity.getResources().getString(R.string.network_not_working));
            return;
        }
        if (key != null) {
            if (!"".equals(key)) {
                mRootView.showLoading();
                // Uses AppConfig.userId and AppConfig.token directly, unlike addDiagnosis, which
                // picks its credentials through prepareUserInfo.
                int user_id = AppConfig.userId;   //获取用户id
                String deviceName = CpuUtils.getApkBit(Build.CPU_ABI);   //获取cpu
                
                Map<String, String> param = new HashMap<>();
                param.put("app_id", "12520");
                param.put("ver", "1.0");
                param.put("user_id", String.valueOf(user_id));
                param.put("key", key);
                param.put("apkBit", deviceName);
                // The signature covers exactly these five entries with AppConfig.token. The
                // getSoftList call below passes the same app id, version, user id, key and apkBit,
                // so any change to a parameter must be made in both places.
                String sign = SignUtils.sign(AppConfig.token, param);
                //获取对应的网络接口地址
                String search_url = "";
                // When the cache has no entry for this key, search_url stays empty and the request
                // is made with it. When several entries exist, only the first is used.
                List<UrlBean> list = UrlCache.getInstance(activity).queryByKey("easydiagjp.diagSoftList");
                if (list.size() > 0) {
                    search_url = list.get(0).getValue();  //获取网络请求接口
                }
                
                mModel.getSoftList(search_url, DeviceInfo.getDeviceInfo(activity), "12520", "1.0",
                        user_id, "", key, deviceName, sign).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseResponse<ArrayList<DiagSoftInfo>>>() {
                            @Override
                            public void accept(BaseResponse<ArrayList<DiagSoftInfo>> data) throws Exception {
                                if (mRootView == null) {   //说明页面已经被销毁了，或者已经跳转其他页面了
                                    return;
                                }
                                // The loading indicator is hidden on every outcome that reaches
                                // here: success, empty data and server failure.
                                mRootView.hideLoading();
                                if (data != null) {
                                    if (data.isSuccess()) {   //获取数据成功
                                        if (data.getData() == null || data.getData().size() == 0) {  //获取到的数据为空的情况
                                            mRootView.showMessage(activity.getString(R.string.no_data_msg));
                                        } else {

                                            ArrayList<DiagSoftInfo> softList = data.getData();
                                            //给每个软件设置下载任务id
                                            for (int i = 0; i < softList.size(); i++) {
                                                // The task id combines the version detail id with
                                                // IdUtils.getIdSuffix of the serial number.
                                                // showSoftList and the DAO match records by this id.
                                                // If Long.valueOf throws on a non-numeric id, RxJava
                                                // hands the exception to the error consumer below.
                                                softList.get(i).setTaskId(Long.valueOf(softList.get(i).getVersionDetailId()) + IdUtils.getIdSuffix(AppConfig.serialNo));
                                                softList.get(i).setDeviceId(AppConfig.serialNo);
                                                String languageType = DeviceUtils.getCurCountryLan(activity);
                                                // hk is stored as zh, so these items carry the zh
                                                // language code.
                                                if ("hk".equals(languageType)) {
                                                    languageType = "zh";
                                                }
                                                softList.get(i).setSystemLan(languageType);
                                            }

                                            // Runs before the history update and the visibility
                                            // switch. It replaces softAdapter and may resend
                                            // stored downloads.
                                            showSoftList(activity, softRecycler, softList);


                                            // The key is saved only after a non-empty successful
                                            // result, so failed or empty searches never enter
                                            // history.
                                            loadSearchHistory(activity, key_recyclerView, search_key, key, true);
                                            softRecycler.setVisibility(View.VISIBLE);
                                            // Hides the keyword panel in favour of the result list
                                            // only after data arrived.
                                            key_layout.setVisibility(View.GONE);

                                        }
                                    } else {
                                        // A failed response without a message shows nothing.
                                        if (data.getMsg() != null) {
                                            mRootView.showMessage(data.getMsg());
                                        }
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The view is gone after onDestroy, so late errors are dropped.
                                if (mRootView == null) {
                                    return;
                                }
                                mRootView.hideLoading();
                                if (throwable != null) {
                                    if (throwable.getMessage() != null) {
                                        String errorMessage = throwable.getMessage().toString();
                                        // The message text is compared literally. An HTTP 400
                                        // shows the token_null message and opens login with
                                        // NEW_TASK and CLEAR_TASK, which empties the current task;
                                        // any other text is shown as-is.
                                        if ("HTTP 400 Bad Request".equals(errorMessage)) {
                                            mRootView.showMessage(activity.getString(R.string.token_null));
                                            Intent intent = new Intent(activity, LoginMainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            mRootView.launchActivity(intent);
                                        } else {
                                            mRootView.showMessage(errorMessage);
                                        }
                                        LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);   //异常信息
                                    }
                                }
                            }
                        });
            }
        }
    }


    /**
     * 显示搜索出来的软件列表
     */
    private void showSoftList(Activity activity, RecyclerView recyclerView, ArrayList<DiagSoftInfo> softList) {

        // Keeps the same list object searchSoft built, so the merge and sort below change it in
        // place.
        this.softList = softList;

        //从数据库中读取下载任务，用于显示下载状态，进度等
        List<DiagSoftInfo> dbSoftList = DiagSoftDao.getInstance(activity).querySoftList(AppConfig.serialNo, DeviceUtils.getCurCountryLan(activity));
        // Each result whose task id matches a stored record is replaced by that record, so the row
        // shows the saved status and progress. For example, 20 results and 5 stored tasks take 100
        // comparisons. If two stored records share a task id, the later one wins.
        if (dbSoftList.size() > 0) {
            for (int i = 0; i < this.softList.size(); i++) {
                for (int j = 0; j < dbSoftList.size(); j++) {
                    if (this.softList.get(i).getTaskId().equals(dbSoftList.get(j).getTaskId())) {
                        this.softList.set(i, dbSoftList.get(j));
                    }
                }
            }
        }

        // 排序
        final Comparator collator = Collator.getInstance(java.util.Locale.CHINA);
        // Names are ordered with Chinese collation rules, not raw character codes.
        Collections.sort(this.softList, new Comparator<DiagSoftInfo>() {
            public int compare(DiagSoftInfo o1, DiagSoftInfo o2) {
                return collator.compare(o1.getSoftName(), o2.getSoftName());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is made on each search and replaces softAdapter, so updateDownloadStatus
        // only reaches the latest list.
        softAdapter = new SoftDiagAdapter(R.layout.item_soft_diag_list, this.softList);
        recyclerView.setAdapter(softAdapter);
        softAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                DiagSoftInfo softInfo = (DiagSoftInfo) adapter.getItem(i);
                switch (view.getId()) {
                    case R.id.btn_download:      //添加诊断
                        // This check runs before addDiagnosis, so without a serial number neither
                        // the request nor the download starts.
                        if ("".equals(AppConfig.serialNo)) {  //说明需要连接iDiag
                            mRootView.showMessage(activity.getString(R.string.content_add_diagnosis));
                            return;
                        }
                        //添加诊断
                        addDiagnosis(activity, softInfo);
                        //启动下载任务
                        softInfo.setDownloadStatus(7);
                        // Status 7 is set on the in-memory item and only this row is redrawn
                        // before the item goes to DownloadService. addDiagnosis above runs
                        // asynchronously, and its result does not hold back the download.
                        softAdapter.notifyItemChanged(i);
                        Intent intent2 = new Intent(activity, DownloadService.class);
                        intent2.putExtra("SoftInfo", softInfo);
                        intent2.setAction("ACTION_START");
                        activity.startService(intent2);
                        break;
                    case R.id.ll_progress:   //控制下载的开始和暂停
                        LogUtils.debugInfo(TAG, "laizh--->点击事件：" + i);
                        long currentTime = System.currentTimeMillis();
                        // Taps within 2000 ms of the last accepted tap are dropped. For example,
                        // with the last tap at 10000 ms, a tap at 11500 is ignored and one at
                        // 12000 goes through.
                        if (currentTime - lastClickTime < 2000) {   //说明是快速连续点击的
                            return;
                        }
                        // Updated before the status checks, so a tap on a finished item or with no
                        // device still starts a new 2 s window.
                        lastClickTime = currentTime;
                        if (softInfo.getDownloadStatus() == 5) {  //下载完成，什么都不做
                            return;
                        } else if ("".equals(AppConfig.serialNo)) {  //说明需要连接iDiag
                            mRootView.showMessage(activity.getString(R.string.content_add_diagnosis));
                            return;
                        }
                        // The branch is chosen from the row's displayed text, not from softInfo's
                        // status field. It therefore depends on the adapter showing the exact
                        // string resources compared below.
                        TextView statusTextView = view.findViewById(R.id.pb_text);
                        String status = statusTextView.getText().toString().trim();
                        //控制下载状态的代码
                        if (activity.getString(R.string.D_downloading).equals(status) || activity.getString(R.string.pending_download).equals(status)) {  //当前状态为正在下载或等待下载,则停止下载的代码
                            LogUtils.debugInfo("laizh", softInfo.getSoftName() + "-正在下载|index:" + i);
                            // The label is changed right away, before the service acts on the stop
                            // request.
                            statusTextView.setText(R.string.suspension);   //修改状态
                            statusTextView.setTextColor(activity.getResources().getColor(R.color.color_suspension_download));
                            Intent intent = new Intent(activity, DownloadService.class);
                            intent.putExtra("SoftInfo", softInfo);
                            intent.setAction("ACTION_STOP");
                            activity.startService(intent);

                        } else if (!activity.getString(R.string.install).equals(status) && !activity.getString(R.string.In_the_installation).equals(status) && !activity.getString(R.string.install_fail).equals(status)) {  //当前状态不是安装相关的状态,则开始下载的代码
                            LogUtils.debugInfo("laizh", softInfo.getSoftName() + "-:" + i);
                            statusTextView.setText(activity.getString(R.string.pending_download));   //修改状态
                            statusTextView.setTextColor(activity.getResources().getColor(R.color.color_pending_download));
                            Intent intent = new Intent(activity, DownloadService.class);
                            intent.putExtra("SoftInfo", softInfo);
                            intent.setAction("ACTION_START");
                            activity.startService(intent);
                        } else {  //当前状态为安装或正在安装或安装失败
                            LogUtils.debugInfo("laizh", softInfo.getSoftName() + "-正在安装|index:" + i);
                            mRootView.showMessage(activity.getString(R.string.In_the_installation_soft_tip));
                        }
                        break;
                    // The update button and a plain row tap both open the details page with the
                    // same item.
                    case R.id.btn_update:   //跳转软件详情页面
                        Intent detailIntent = new Intent();
                        detailIntent.setClass(activity, SoftDetailsActivity.class);
                        detailIntent.putExtra("SoftInfo", softInfo);
                        mRootView.launchActivity(detailIntent);
                        break;
                }
            }
        });
        softAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转软件详情页面
                DiagSoftInfo softInfo = (DiagSoftInfo) adapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(activity, SoftDetailsActivity.class);
                intent.putExtra("SoftInfo", softInfo);
                mRootView.launchActivity(intent);
            }
        });
        // A long press offers deletion of finished downloads through DownloadLongClickListener.
        softAdapter.setOnItemLongClickListener(new DownloadLongClickListener(activity));

        // Called last, after softAdapter is assigned, because restartPendingDownloads refreshes
        // it.
        restartPendingDownloads(activity);
    }


    /***
     * 查询搜索历史记录并显示
     * @param isAdd 是否需要添加到数据库
     */
    public void loadSearchHistory(final Context context, RecyclerView recyclerView, ClearTextEditText search_key, final String sKey, boolean isAdd) {
        // Any exception from the database or the list setup is printed and swallowed, and the
        // history view keeps its previous state.
        try {
            searchHistoryDb = SearchHistoryDb.getInstance(context);
            if (isAdd) {
                // Rows with the same text are deleted before the insert, so a repeated key is
                // stored once as a new row. With isAdd false, history is only reloaded.
                List<SearchHistoryInfo> list = searchHistoryDb.queryByContent(sKey);
                if (list.size() > 0) {
                    for (SearchHistoryInfo searchHistoryInfo : list) {
                        searchHistoryDb.delete(searchHistoryInfo);
                    }
                }
                searchHistoryDb.insert(new SearchHistoryInfo(null, sKey));
            }
            List<SearchHistoryInfo> searchHistoryInfoList = searchHistoryDb.queryAll();
            for (int i = 0; i < searchHistoryInfoList.size(); i++) {
                LogUtils.debugInfo(TAG, "laizh--> 历史记录:" + searchHistoryInfoList.get(i).getContent());
            }
            Collections.reverse(searchHistoryInfoList);   //逆序
            showSearchHistory(context, recyclerView, searchHistoryInfoList, search_key);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示搜索的历史记录
     */
    private void showSearchHistory(Context context, RecyclerView recyclerView, List<SearchHistoryInfo> searchHistoryInfoList, ClearTextEditText search_key) {
        // Shows four entries per row. Tapping one copies its text into the search box with the
        // cursor at the end; it does not run a search.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        SearchLogAdapter adapter = new SearchLogAdapter(R.layout.item_search_key, searchHistoryInfoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchHistoryInfo searchHistoryInfo = (SearchHistoryInfo) adapter.getItem(position);
                search_key.setText(searchHistoryInfo.getContent());
                search_key.setSelection(searchHistoryInfo.getContent().length());
            }
        });
    }


    /**
     * 更新下载状态
     */
    public void updateDownloadStatus(DownloadStatus status) {
        // Needs a prior showSoftList, because softAdapter is null before the first successful
        // search.
        softAdapter.updateDownloadStatus(status);
    }

    /**
     * 删除历史数据
     */
    public boolean deleteSearchHistory(Context context) {
        boolean isDelete = false;
        // Returns the database result. The history list on screen is not refreshed here.
        isDelete = SearchHistoryDb.getInstance(context).deleteAll();
        LogUtils.debugInfo(TAG, "laizh--> 删除数据");
        return isDelete;
    }

    /**
     * 添加诊断
     */
    @SuppressLint("CheckResult")
    public void addDiagnosis(Activity activity, DiagSoftInfo softInfo) {
        LogUtils.debugInfo(TAG, "laizh: 添加诊断");
        // Uses the application context, not the activity, for the network check, strings and URL
        // cache.
        if (!DeviceUtils.netIsConnected(MyApplication.appContext)) {
            mRootView.showMessage(MyApplication.appContext.getString(R.string.network_not_working));
            return;
        }
        // A true result means no credentials are available. prepareUserInfo has already shown a
        // message and opened AddBoxActivity, so the request is skipped.
        if (prepareUserInfo(activity)) return;

        String deviceName = CpuUtils.getApkBit(Build.CPU_ABI);   //获取cpu
        Map<String, String> param = new HashMap<>();
        param.put("app_id", "12520");
        // The version here is 1.0.6, while searchSoft sends 1.0. The signed map and the model call
        // below must carry the same values.
        param.put("ver", "1.0.6");
        param.put("user_id", String.valueOf(userId));
        param.put("product_id", String.valueOf(softInfo.getProduct_id()));
        param.put("sn", sn);
        param.put("apkBit", deviceName);
        // Signed with the token chosen by prepareUserInfo, which may come from the no-device bean
        // rather than AppConfig.token.
        String sign = SignUtils.sign(token, param);

        String addDiag_url = "";
        // As in searchSoft, a missing cache entry leaves the URL empty, and only the first entry
        // is used.
        List<UrlBean> list = UrlCache.getInstance(MyApplication.appContext).queryByKey("easydiagjp.addDiagnosis");
        if (list.size() > 0) {
            addDiag_url = list.get(0).getValue();  //获取网络请求接口
        }

        mModel.addDiagnosis(addDiag_url, DeviceInfo.getDeviceInfo(MyApplication.appContext), "12520", "1.0.6",
                userId, String.valueOf(softInfo.getProduct_id()), sn, deviceName, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse data) throws Exception {
                        if (mRootView == null) {   //说明页面已经被销毁了，或者已经跳转其他页面了
                            return;
                        }
                        mRootView.hideLoading();
                        if (data != null) {
                            // Success is only logged; a failure shows the server message when
                            // there is one. Neither outcome changes the download the caller
                            // already started.
                            if (data.isSuccess()) {   //获取数据成功
                                LogUtils.debugInfo(TAG, "laizh: 添加诊断记录成功");
                            } else {
                                if (data.getMsg() != null) {
                                    LogUtils.debugInfo(TAG, "laizh:添加诊断记录失败 " + data.getMsg());
                                    mRootView.showMessage(data.getMsg());
                                }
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
                        if (throwable != null) {
                            if (throwable.getMessage() != null) {
                                String errorMessage = throwable.getMessage().toString();
                                // Same handling as searchSoft: an HTTP 400 sends the user to login
                                // in a cleared task, and any other error text is shown.
                                if ("HTTP 400 Bad Request".equals(errorMessage)) {
                                    mRootView.showMessage(MyApplication.appContext.getString(R.string.token_null));
                                    Intent intent = new Intent(MyApplication.appContext, LoginMainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    mRootView.launchActivity(intent);
                                } else {
                                    mRootView.showMessage(errorMessage);
                                }
                                LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);   //异常信息
                            }
                        }
                    }
                });
    }

    /**
     * Fills userId, token and sn and returns true when the caller must stop. With a serial number
     * set, values come from AppConfig. Without one, they come from noDiag4DownloadBean. If that is
     * also null, it hides loading, shows a message and opens AddBoxActivity.
     */
    private boolean prepareUserInfo(Activity activity) {
        //判断是否有连接iDiag，取得用户id，token等信息
        if (TextUtils.isEmpty(AppConfig.serialNo)) {  //说明没有连接iDiag
            SoftDetails.NoDiag4DownloadBean noDiag4DownloadBean = AppConfig.noDiag4DownloadBean;
            if (noDiag4DownloadBean == null) {  //说明未连接iDiag，也没有取得noDiag下载列表
                mRootView.hideLoading();
                mRootView.showMessage(activity.getString(R.string.content_add_diagnosis));
                Intent intent = new Intent(activity, AddBoxActivity.class);
                mRootView.launchActivity(intent);
                return true;
            }

            // The user id is taken from the bean's golo id, and token and sn from the same bean.
            this.userId = Integer.valueOf(noDiag4DownloadBean.getGolo_id());
            this.token = AppConfig.noDiag4DownloadBean.getToken();
            this.sn = AppConfig.noDiag4DownloadBean.getSn();
        } else {
            this.userId = Integer.valueOf(AppConfig.userId);
            this.token = AppConfig.token;
            this.sn = AppConfig.serialNo;
        }
        return false;
    }
}
