/*
 * Drives the diagnostic software list screen. loadSoftList fetches the server list for an area on
 * an IO thread and tags each entry with a task id, the device serial and a language, then hands
 * the list to showSoftList on the main thread. showSoftList swaps in matching rows from the local
 * database, sorts by name and builds a fresh adapter. It wires click handlers that start or stop
 * DownloadService, open the details screen or register a diagnosis record, and then calls
 * resumeDownloads, which restarts stored tasks when the service holds none. addDiagnosis relies on
 * checkSoftLogin filling the userId, token and sn fields before it signs a request.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.db.dao.DiagSoftDao;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.service.DownloadService;
import com.renvenix.easydiag.app.utils.CpuUtils;
import com.renvenix.easydiag.app.utils.IdUtils;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.contract.model.SoftModel;
import com.renvenix.easydiag.contract.view.SoftView;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.renvenix.easydiag.mvp.model.entity.DownloadStatus;
import com.renvenix.easydiag.mvp.model.entity.SoftDetails;
import com.renvenix.easydiag.mvp.model.entity.SoftDownListResponse;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;
import com.renvenix.easydiag.mvp.ui.MyApplication;
import com.renvenix.easydiag.mvp.ui.activity.golobox.AddBoxActivity;
import com.renvenix.easydiag.mvp.ui.activity.software.SoftDetailsActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.renvenix.easydiag.mvp.ui.adapter.SoftDiagAdapter;
import com.jess.arms.http.imageloader.ImageLoader;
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

public class ThemePresenter extends BasePresenter<SoftModel,SoftView> {

    RxErrorHandler errorHandler;
    Application application;
    ImageLoader cacheHelper;
    com.jess.arms.integration.AppManager appManager;

    /**
     * Replaced on every showSoftList call and null until the first list with data has been shown;
     * updateDownloadStatus and resumeDownloads both use it.
     */
    private SoftDiagAdapter adapter=null;
    private ArrayList<DiagSoftInfo> softList = null;//获取到的诊断软件列表
    /**
     * userId, token and sn start as 0 and empty, are written by checkSoftLogin, and are read only
     * by addDiagnosis when it signs and sends its request.
     */
    private int userId = 0;
    private String token = "";
    private String sn = "";

    /**
     * Model and view arrive through javax.inject constructor injection and are handed to
     * BasePresenter, which exposes them to this class as mModel and mRootView.
     */
    @Inject
    public ThemePresenter(SoftModel model, SoftView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the list for the given area and shows it. When a refresh layout is passed, only that
     * layout's refresh is finished; otherwise the view's own loading state is ended through hideLoading().
     */
    @SuppressLint("CheckResult")
    public void loadSoftList(Activity activity, RecyclerView recycleview, String area,com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout){
        // Without a network no request is made, but the refresh or loading indicator is still
        // closed so the screen does not keep waiting.
        if (!DeviceUtils.netIsConnected(activity)) {
            mRootView.showMessage(activity.getResources().getString(R.string.network_not_working));
            if (refreshLayout != null){
                refreshLayout.finishRefresh();
            }else {
                ((SoftView)mRootView).hideLoading();
            }
            return;
        }

        int user_id= AppConfig.userId;
        String  apkBit=CpuUtils.getApkBit(Build.CPU_ABI);
        // The signature map mirrors the values passed to getSoftList below: user id, area, key and
        // the apkBit derived from the primary CPU ABI. It is signed with the session token from
        // AppConfig, so a change to one request argument needs the same change here.
        Map<String, String> signMap = new HashMap<>();
        signMap.put("app_id", "YOUR_APP_ID");
        signMap.put("ver", "1.0");
        signMap.put("user_id", String.valueOf(user_id));
        signMap.put("area", area);
        signMap.put("key","");
        signMap.put("apkBit",apkBit);

        String sign = SignUtils.sign(AppConfig.token, signMap);
        String url ="";
        // The endpoint is read from the cached URL table under this key. Only the first match is
        // used, and when nothing is cached an empty URL is passed to the model.
        if (UrlCache.getInstance(activity).queryByKey("easydiagjp.diagSoftList").size() > 0){
            url = ((UrlBean) UrlCache.getInstance(activity).queryByKey("easydiagjp.diagSoftList").get(0)).getValue();
        }
        ((SoftModel)mModel).getSoftList(url,DeviceInfo.getDeviceInfo(activity),"YOUR_APP_ID","1.0", user_id,area,"",apkBit,sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SoftDownListResponse>() {
                    @Override
                    public void accept(SoftDownListResponse softDownListResponse) throws Exception {
                        LogUtils.debugInfo("jdoe","--------------->"+softDownListResponse.toString());

                        // Runs on the main thread because of observeOn. If the view reference is
                        // null, the callback stops before touching the refresh layout or the list.
                        // Otherwise the indicator is closed before the response is examined, so it
                        // also ends on null, empty and failed responses.
                        if (mRootView == null) return;
                        if (refreshLayout != null){
                            refreshLayout.finishRefresh();
                        }else {
                            ((SoftView)mRootView).hideLoading();
                        }

                        if (softDownListResponse == null) return;
                        if (softDownListResponse.isSuccess()){
                            // An empty or missing data list returns without calling showSoftList,
                            // so the adapter and rows already on screen stay as they were.
                            if (softDownListResponse.getData() == null || softDownListResponse.getData().size() == 0) return;
                            ArrayList<DiagSoftInfo> list= softDownListResponse.getData();
                            for (int i=0;i<list.size();i++){
                                // The task id is built from the version detail id plus a suffix
                                // derived from the device serial number. showSoftList matches
                                // stored rows on this id, and DownloadStatus events carry it, so
                                // it is the key tying a list row to its stored row and its status
                                // updates.
                                list.get(i).setTaskId(Long.valueOf(list.get(i).getVersionDetailId())+IdUtils.getIdSuffix(AppConfig.serialNo));
                                list.get(i).setDeviceId(AppConfig.serialNo);
                                String lanString = DeviceUtils.getCurCountryLan(activity);
                                // A language code of "hk" is stored as "zh"; for example, a device
                                // reporting "hk" tags every entry with "zh".
                                if ("hk".equals(lanString)) lanString = "zh";
                                list.get(i).setSystemLan(lanString);
                            }
                            showSoftList(activity,recycleview,list);

                        }else {
                            // A failed response shows the server message when there is one; with
                            // no message the user only sees the indicator close.
                            if (softDownListResponse.getMsg() != null){
                                ((SoftView)mRootView).showMessage(softDownListResponse.getMsg());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView == null) return;
                        if (refreshLayout != null){
                            refreshLayout.finishRefresh();
                        }else {
                            ((SoftView)mRootView).hideLoading();
                        }
                        // Only errors that carry a message are reported. The exact text "HTTP 400
                        // Bad Request" shows the token_null message and opens the login screen
                        // with NEW_TASK and CLEAR_TASK, which drops the current back stack. Any
                        // other message is shown as it is.
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorMessage = throwable.getMessage().toString();
                            if ("HTTP 400 Bad Request".equals(errorMessage)){
                                ((SoftView)mRootView).showMessage(activity.getString(R.string.token_null));
                                Intent intent = new Intent(activity, LoginMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                ((SoftView)mRootView).launchActivity(intent);
                            }else {
                                ((SoftView)mRootView).showMessage(errorMessage);
                            }
                            LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);
                        }
                    }
                });
    }

    /**
     * Must run on the main thread because it replaces the RecyclerView's layout manager and
     * adapter. The list passed in becomes softList and is changed in place: matching rows are
     * replaced first and the list is sorted afterwards.
     */
    private void showSoftList(Activity activity, RecyclerView recycleview, ArrayList<DiagSoftInfo> list) {
        softList=list;
        List<DiagSoftInfo> dblist=DiagSoftDao.getInstance(activity).querySoftList(AppConfig.serialNo,DeviceUtils.getCurCountryLan(activity));//查询本地数据库中的软件数据
        LogUtils.debugInfo("jdoe","数据库数据大小:"+dblist.size());
        LogUtils.debugInfo("jdoe","数据库数据soft:\n"+dblist.toString());
        LogUtils.debugInfo("jdoe","后台数据soft:\n"+softList.toString());

        // Any server entry whose task id equals a stored row's task id is replaced by that stored
        // row, so local download state wins over server data. The inner loop keeps scanning after
        // a match, so when several stored rows share an id the last one in dblist is kept. For
        // example, server ids [A, B] with stored [B'] give [A, B'].
        if (dblist.size()>0){
            for (int i=0;i<softList.size();i++){//遍历赋值
                for (int j=0;j<dblist.size();j++){
                    if (softList.get(i).getTaskId().equals(dblist.get(j).getTaskId())){
                        softList.set(i,dblist.get(j));
                    }
                }
            }
        }

        //按中文拼音排序
        final Comparator<Object>  collator=Collator.getInstance(Locale.CHINA);
        // A Collator for Locale.CHINA ranks softName values by that locale's collation rules
        // rather than raw character codes, so the order can differ from String.compareTo.
        Collections.sort(softList,new Comparator<DiagSoftInfo>(){
            @Override
            public int compare(DiagSoftInfo o1, DiagSoftInfo o2) {
                return collator.compare(o1.getSoftName(),o2.getSoftName());
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);//纵向
        recycleview.setLayoutManager(linearLayoutManager);

        // A new adapter is built on every call and every listener is attached again, so handlers
        // from an earlier load are dropped along with the old adapter.
        adapter = new SoftDiagAdapter(R.layout.item_soft_diag_list,softList);
        recycleview.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DiagSoftInfo softInfo = (DiagSoftInfo) adapter.getItem(position);
                Intent intent;
                switch (view.getId()){
                    case R.id.btn_download:
                        // Each child action first requires a device serial number; without one the
                        // user is told to add a diagnostic device and nothing else happens.
                        if ("".equals(AppConfig.serialNo) || AppConfig.serialNo == null){
                            ((SoftView)mRootView).showMessage(activity.getString(R.string.content_add_diagnosis));
                            return;
                        }
                        // addDiagnosis only starts an asynchronous request. The entry is therefore
                        // set to status 7, redrawn and handed to DownloadService with ACTION_START
                        // straight away, whatever that request later returns.
                        addDiagnosis(activity,softInfo);
                        softInfo.setDownloadStatus(7);
                        ThemePresenter.this.adapter.notifyItemChanged(position);
                        intent = new Intent(activity, DownloadService.class);
                        intent.putExtra("SoftInfo", softInfo);
                        intent.setAction("ACTION_START");
                        activity.startService(intent);
                        break;
                    // Update does not start a download here; it opens the details screen with the
                    // entry.
                    case R.id.btn_update:
                        if ("".equals(AppConfig.serialNo) || AppConfig.serialNo == null){
                            ((SoftView)mRootView).showMessage(activity.getString(R.string.content_add_diagnosis));
                            return;
                        }
                        intent= new Intent();
                        intent.setClass(activity, SoftDetailsActivity.class);
                        intent.putExtra("SoftInfo", softInfo);
                        ((SoftView)mRootView).launchActivity(intent);
                        break;
                    case R.id.ll_progress:
                        if ("".equals(AppConfig.serialNo) || AppConfig.serialNo == null){
                            //未拿到sn
                            ((SoftView)mRootView).showMessage(activity.getString(R.string.content_add_diagnosis));
                            return;
                        }
                        long time = System.currentTimeMillis();
                        // Clicks on the progress area are throttled. For example, a click at 10000
                        // ms is handled and stored, one at 11500 ms does nothing (1500 < 2000),
                        // and one at 12000 ms is handled again.
                        if (time - lastClickTime >= 2000){
                            lastClickTime = time;
                            // Status 5 entries stop here, after lastClickTime has already been
                            // updated, so they still start a new 2000 ms window.
                            if (softInfo.getDownloadStatus() == 5) return;//已安装
                            if ("".equals(AppConfig.serialNo)){
                                //未拿到sn
                                ((SoftView)mRootView).showMessage(activity.getString(R.string.content_add_diagnosis));
                                return;
                            }
                            // pb_text is looked up inside the clicked view, so it has to be a
                            // descendant of the progress area for this to find it.
                            TextView updateBnt = view.findViewById(R.id.pb_text);
                            String content=updateBnt.getText().toString().trim();
                            // The current label text decides the action. Waiting or upgrading text
                            // sends ACTION_STOP and shows the wait text in red. Any installing or
                            // stopped text only shows a tip. Any other text relabels the item as
                            // upgrading and sends ACTION_START. Changing those string resources
                            // therefore changes this behaviour.
                            if (activity.getString(R.string.information_download_waiting).equals(content)||activity.getString(R.string.upgrade_upgrading).equals(content)){
                                LogUtils.debugInfo("jdoe",softInfo.getSoftName()+"-正在下载|index:"+position);
                                updateBnt.setText(R.string.upgrade_wait);
                                updateBnt.setTextColor(activity.getResources().getColor(R.color.red));
                                intent = new Intent(activity, DownloadService.class);
                                intent.putExtra("SoftInfo", softInfo);
                                intent.setAction("ACTION_STOP");
                                activity.startService(intent);
                            }else if (activity.getString(R.string.header_installation).equals(content)||activity.getString(R.string.In_the_installation).equals(content)||activity.getString(R.string.information_show_stop).equals(content)){
                                LogUtils.debugInfo("jdoe",softInfo.getSoftName()+"-正在安装|index:"+position);
                                ((SoftView)mRootView).showMessage(activity.getString(R.string.In_the_installation_soft_tip));
                            }else {
                                LogUtils.debugInfo("jdoe",softInfo.getSoftName()+"-:"+position);
                                updateBnt.setText(activity.getString(R.string.upgrade_upgrading));
                                updateBnt.setTextColor(activity.getResources().getColor(R.color.color_pending_download));
                                intent = new Intent(activity, DownloadService.class);
                                intent.putExtra("SoftInfo", softInfo);
                                intent.setAction("ACTION_START");
                                activity.startService(intent);
                            }
                        }
                        break;
                }
            }
        });
        // Tapping the row itself always opens the details screen, without the serial number check
        // that the child buttons apply.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DiagSoftInfo softInfo = (DiagSoftInfo) adapter.getItem(position);
                Intent  intent= new Intent();
                intent.setClass(activity, SoftDetailsActivity.class);
                intent.putExtra("SoftInfo", softInfo);
                ((SoftView)mRootView).launchActivity(intent);
            }
        });
        // Long presses go to LongClickListener, which offers deletion only for some download
        // statuses.
        adapter.setOnItemLongClickListener(new LongClickListener(this,activity));
        // Called last, after the adapter has been assigned, because resumeDownloads calls
        // notifyDataSetChanged on it.
        resumeDownloads((Context) activity);//重启被杀死的任务、启动等待下载的任务
    }

    /**
     * Acts only when the static DownloadService.downloadTasks collection is empty; otherwise it
     * only logs. Stored rows for this serial and language at status 1 (logged as downloading) are
     * set to status 7 and started again with ACTION_START. Every stored row at status 7 (logged as
     * waiting) is then started as well.
     */
    private void resumeDownloads(Context activity) {
        LogUtils.debugInfo("jdoe","在任务列表的数据:"+DownloadService.downloadTasks.size());
        LogUtils.debugInfo("jdoe","正在下载的任务:"+DiagSoftDao.getInstance(activity).querySoftListByStatus(AppConfig.serialNo,1,DeviceUtils.getCurCountryLan(activity)).size());
        LogUtils.debugInfo("jdoe","等待下载的任务:"+DiagSoftDao.getInstance(activity).querySoftListByStatus(AppConfig.serialNo,7,DeviceUtils.getCurCountryLan(activity)).size());
        if (DownloadService.downloadTasks.size() == 0) {
            List<DiagSoftInfo> downloading=DiagSoftDao.getInstance(activity).querySoftListByStatus(AppConfig.serialNo,1,DeviceUtils.getCurCountryLan(activity));
            for (DiagSoftInfo softInfo :downloading){//查询本地正在下载的演示，改变状态、更新ui、重启任务
                LogUtils.debugInfo("jdoe","启动被杀死的任务:"+softInfo.getSoftName());
                softInfo.setDownloadStatus(7);
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(activity, DownloadService.class);
                intent.putExtra("SoftInfo", softInfo);
                intent.setAction("ACTION_START");
                activity.startService(intent);
            }
            //-----启动本地的等待下载的任务
            List<DiagSoftInfo> waitdownload = DiagSoftDao.getInstance(activity).querySoftListByStatus(AppConfig.serialNo,7,DeviceUtils.getCurCountryLan(activity));
            for (DiagSoftInfo softInfo :waitdownload){//查询本地等待下载的任务,启动重新下载
                LogUtils.debugInfo("jdoe","启动等待下载的任务:"+softInfo.getSoftName());
                Intent intent = new Intent(activity, DownloadService.class);
                intent.putExtra("SoftInfo", softInfo);
                intent.setAction("ACTION_START");
                activity.startService(intent);
            }
        }
    }

    //防止重复点击
    private static long lastClickTime;

    /**
     * 更新列表中的下载状态
     */
    public void updateDownloadStatus(DownloadStatus status) {
        // adapter is only assigned in showSoftList, so this relies on a list having been shown
        // before any status arrives.
        adapter.updateDownloadStatus(status);
    }

    /**
     * 添加诊断记录
     */
    @SuppressLint("CheckResult")
    public void addDiagnosis(Activity activity, DiagSoftInfo softInfo) {
        LogUtils.debugInfo(TAG, "jdoe: 添加诊断");
        // Without a network it shows a message and returns before checkSoftLogin, so the
        // credential fields keep whatever values they already had.
        if (!DeviceUtils.netIsConnected(MyApplication.appContext)) {
            mRootView.showMessage(MyApplication.appContext.getString(R.string.network_not_working));
            return;
        }

        // checkSoftLogin has to run before the signature is built because it fills userId, token
        // and sn. When it returns true it has already redirected to the add-device screen, so no
        // request is sent.
        if (checkSoftLogin(activity)) return;
        String  apkBit=CpuUtils.getApkBit(Build.CPU_ABI);
        // Signed with the token from checkSoftLogin over the same values passed to addDiagnosis
        // below, including version "1.0.6" and the product id as a string.
        Map<String, String> signMap = new HashMap<>();
        signMap.put("app_id", "YOUR_APP_ID");
        signMap.put("ver", "1.0.6");
        signMap.put("user_id", String.valueOf(userId));
        signMap.put("product_id", String.valueOf(softInfo.getProduct_id()));
        signMap.put("sn", sn);
        signMap.put("apkBit",apkBit);
        String sign = SignUtils.sign(token, signMap);

        String url ="";
        if (UrlCache.getInstance(MyApplication.appContext).queryByKey("easydiagjp.addDiagnosis").size() > 0){
            url = ((UrlBean) UrlCache.getInstance(MyApplication.appContext).queryByKey("easydiagjp.addDiagnosis").get(0)).getValue();
        }
        ((SoftModel)mModel).addDiagnosis(url,DeviceInfo.getDeviceInfo(MyApplication.appContext),"YOUR_APP_ID","1.0.6",userId,String.valueOf(softInfo.getProduct_id()),sn,apkBit,sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        if (mRootView == null) return;
                        ((SoftView)mRootView).hideLoading();
                        // Success only logs, and a failure shows the server message if there is
                        // one. The loading indicator is hidden first in both cases, and nothing in
                        // the list or download flow here waits on this result.
                        if (baseResponse == null) return;
                        if (baseResponse.isSuccess()){
                            LogUtils.debugInfo(TAG, "jdoe: 添加诊断记录成功");
                        }else {
                            if (baseResponse.getMsg() != null){
                                LogUtils.debugInfo(TAG,"jdoe:添加诊断记录失败 "+baseResponse.getMsg());
                                ((SoftView)mRootView).showMessage(baseResponse.getMsg());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView == null) return;
                        ((SoftView)mRootView).hideLoading();
                        // Handles errors the same way as loadSoftList. "HTTP 400 Bad Request"
                        // leads to the login screen with a cleared task, other messages are shown,
                        // and throwables without a message are not reported.
                        if (throwable != null && throwable.getMessage() != null) {
                            String errorMessage = throwable.getMessage().toString();
                            if ("HTTP 400 Bad Request".equals(errorMessage)){
                                ((SoftView)mRootView).showMessage(MyApplication.appContext.getString(R.string.token_null));
                                Intent intent = new Intent(MyApplication.appContext, LoginMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                ((SoftView)mRootView).launchActivity(intent);
                            }else {
                                ((SoftView)mRootView).showMessage(errorMessage);
                            }
                            LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);
                        }
                    }
                });
    }

    /**
     * Returns true when the caller must stop. With no serial number it falls back to
     * AppConfig.noDiag4DownloadBean; if that is also null, it hides loading, shows a prompt and
     * opens AddBoxActivity. Otherwise it copies the user id, token and serial from the bean, or
     * from AppConfig when a serial exists, into the fields.
     */
    private boolean checkSoftLogin(Activity activity) {
        if (TextUtils.isEmpty(AppConfig.serialNo)){
            SoftDetails.NoDiag4DownloadBean noDiag4DownloadBean = AppConfig.noDiag4DownloadBean;
            if (noDiag4DownloadBean == null){//没有设备信息，跳转到添加设备页面
                mRootView.hideLoading();
                mRootView.showMessage(activity.getString(R.string.content_add_diagnosis));
                mRootView.launchActivity(new Intent(activity, AddBoxActivity.class));
                return true;
            }else {
                userId = Integer.valueOf(noDiag4DownloadBean.getGolo_id());
                token = noDiag4DownloadBean.getToken();
                sn = noDiag4DownloadBean.getSn();
            }
        }else {
            userId = Integer.valueOf(AppConfig.userId);
            token = AppConfig.token;
            sn = AppConfig.serialNo;
        }
        return false;
    }
}
