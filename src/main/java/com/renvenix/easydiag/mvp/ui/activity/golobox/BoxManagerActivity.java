/*
 * Lists the user's boxes and lets the user make one the default, start a version check for a box,
 * or open AddBoxActivity to add one. initData builds the loading popup, pull-to-refresh and the
 * add button. The list is loaded through refreshBoxes, which calls BoxManagerPresenter.loadBoxList
 * each time the screen resumes, on pull-to-refresh and after onDefaultBoxSet. The presenter
 * answers through showBoxList, stopRefreshing and the loading methods. Because onResume reloads,
 * coming back from AddBoxActivity fetches the list again.
 */
package com.renvenix.easydiag.mvp.ui.activity.golobox;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.BoxManagerView;
import com.renvenix.easydiag.di.component.DaggerBoxManagerComponent;
import com.renvenix.easydiag.mvp.model.entity.BoxInfo;
import com.renvenix.easydiag.mvp.presenter.BoxManagerPresenter;
import com.renvenix.easydiag.mvp.ui.adapter.BoxListAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.view.RxView;
import com.jess.arms.base.BaseActivity;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Box管理
 */
public class BoxManagerActivity extends BaseActivity<BoxManagerPresenter> implements BoxManagerView {

    /**
     * Created in initViews; before that, showLoading and hideLoading are no-ops because of their
     * null checks.
     */
    private LoadingPopupView loadingPopup = null;

    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.img_add)
    ImageView imgAdd;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Bound by ButterKnife and then looked up again in initViews; stopRefreshing checks it for
     * null before use.
     */
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;

    // 布局ID
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_box_manager;
    }

    // 初始化
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initViews();
        bindAddButton();
    }

    // 依赖注入
    @Override
    public void setupActivityComponent(@NonNull com.jess.arms.di.component.AppComponent appComponent) {
        DaggerBoxManagerComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    // 显示消息
    @Override
    public void showMessage(@NonNull String message) {
        com.jess.arms.utils.Preconditions.checkNotNull(message);
        ToastUtils.showToast(this,message);
    }

    // 跳转页面
    @Override
    public void launchActivity(@NonNull Intent intent) {
        com.jess.arms.utils.Preconditions.checkNotNull(intent);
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

    private void initViews(){
        loadingPopup = new com.lxj.xpopup.XPopup.Builder(this).asLoading();
        mRefreshLayout=(RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setEnableRefresh(true);
        // A BallPulseFooter is wrapped so it can be installed as the header, so pulling down shows
        // the ball-pulse animation.
        RefreshHeaderWrapper refreshHeaderWrapper = new RefreshHeaderWrapper(new BallPulseFooter(this));
        mRefreshLayout.setRefreshHeader(refreshHeaderWrapper);
        // Pull-to-refresh passes its own layout to the presenter, unlike onResume and
        // onDefaultBoxSet, which pass null because no refresh gesture is running.
        mRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout-> refreshBoxes(refreshLayout));
    }

    /**
     * 设置新增button
     */
    @SuppressLint("CheckResult")
    private void bindAddButton(){
        // Taps within two seconds of an accepted tap are dropped, so a quick double tap opens only
        // one AddBoxActivity.
        RxView.clicks(imgAdd)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored-> com.jess.arms.utils.ArmsUtils.startActivity(AddBoxActivity.class));
    }

    @Override
    public void showBoxList(List<BoxInfo> list) {
        // Each call builds a new layout manager and adapter from the given list, replacing the old
        // ones rather than updating them.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        BoxListAdapter adapter = new BoxListAdapter(R.layout.item_box_layout, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // The clicked child view's id picks the action for the box at that position.
            BoxInfo box = adapter.getItem(position);
            switch (view.getId()){
                //刷新
                case R.id.btn_unbinding:
                    // Starts a version check for this box's serial number. It uses the app's
                    // SOFT_ID and the download version the presenter derives from
                    // DOWNLOAD_SOFT_ID, and passes "CN" and "android" as fixed arguments.
                    mPresenter.checkSoftMaxVersion(this, AppConfig.SOFT_ID, box.getSerialNo(),
                            mPresenter.getDownloadVersion(AppConfig.DOWNLOAD_SOFT_ID), "CN", "android");
                    break;
                //设置默认
                case R.id.btn_binding:
                    // A box whose status is "1" is left alone. "1".equals also copes with a null
                    // status, which falls through to the set-default request.
                    if("1".equals(box.getStatus())) return;
                    if (mPresenter != null){
                        mPresenter.setDefaultBox(this, box.getId(), box.getSerialNo());
                    }
                    break;
            }
        });
    }

    // 关闭页面
    @Override
    public void killMyself() {
        this.finish();
    }

    @Override
    public void stopRefreshing(){
        // closeHeaderOrFooter ends whichever refresh animation is running; the null check turns a
        // call with no layout into a no-op.
        if(mRefreshLayout != null){
            mRefreshLayout.closeHeaderOrFooter();
        }
    }

    /**
     * The server now holds another default box, so the list is loaded again to show it.
     */
    @Override
    public void onDefaultBoxSet() {
        refreshBoxes(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, so boxes added in
        // AddBoxActivity appear without a manual refresh.
        refreshBoxes(null);
    }

    private void refreshBoxes(RefreshLayout refreshLayout){
        // With no presenter the request is skipped and nothing is loaded.
        if(mPresenter != null) {
            mPresenter.loadBoxList(this, refreshLayout);
        }
    }

}
