package com.renvenix.easydiag.mvp.ui.activity.software;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.ReportsLogView;
import com.renvenix.easydiag.di.component.DaggerReportsLogComponent;
import com.renvenix.easydiag.mvp.model.entity.DetectResp;
import com.renvenix.easydiag.mvp.presenter.ReportsLogPresenter;
import com.renvenix.easydiag.mvp.ui.activity.me.WebViewActivity;
import com.renvenix.easydiag.mvp.ui.adapter.ReportsLogAdapter;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.Preconditions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断报告: the box's diagnostic reports, 10 a page, pull to refresh and load more; a report
 * with an address opens in the web screen.
 */
public class ReportsLogActivity extends BaseActivity<ReportsLogPresenter> implements ReportsLogView {

    /**
     * Page size of the report list (as ReportsLogPresenter asks).
     */
    private static final int PAGE_SIZE = 10;

    /**
     * These are looked up in initData and are set only after it runs.
     */
    RelativeLayout toolbarBack;
    TextView toolbarTitle;
    RefreshLayout mRefreshLayout;
    RecyclerView recyclerView;

    /**
     * This is the one list the adapter shows. Load-more page numbers are derived from its size, so
     * it must hold only loaded reports.
     */
    private final List<DetectResp> reports = new ArrayList<>();
    private ReportsLogAdapter adapter;
    private LoadingPopupView loadingPopup = null;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerReportsLogComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_reports_log;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbarBack = findViewById(R.id.toolbar_back);
        toolbarTitle = findViewById(R.id.toolbar_title);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        loadingPopup = new XPopup.Builder(this).asLoading();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this same list, so showReports and appendReports change it in place.
        adapter = new ReportsLogAdapter(this, R.layout.item_reports_log, reports);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> openReport(position));

        mRefreshLayout.setRefreshHeader(new RefreshHeaderWrapper(new BallPulseFooter(this)));
        mRefreshLayout.setRefreshFooter(new RefreshFooterWrapper(new BallPulseFooter(this)));
        mRefreshLayout.setEnableLoadMore(true);
        // Refresh always asks page 1. Load more asks size / 10 + 1: 20 reports shown gives page 3,
        // and 25 (a short last page) also gives page 3.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadPage(1, refreshLayout, true));
        // The next page follows from the reports already shown, so a failed page is asked again.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout ->
                loadPage(reports.size() / PAGE_SIZE + 1, refreshLayout, false));
        toolbarBack.setOnClickListener(v -> killMyself());

        // The first load passes no layout, so the presenter shows the loading popup instead.
        loadPage(1, null, true);
    }

    private void loadPage(int page, RefreshLayout refreshLayout, boolean isRefresh) {
        // Without an injected presenter nothing is requested.
        if (mPresenter != null) {
            mPresenter.loadDiagnoseReports(this, page, refreshLayout, isRefresh);
        }
    }

    private void openReport(int position) {
        // A position outside the list, or a report without a report_url, opens nothing.
        if (position < 0 || position >= reports.size()) {
            return;
        }
        DetectResp report = reports.get(position);
        if (TextUtils.isEmpty(report.getReport_url())) {
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", report.getTheme());
        intent.putExtra("url", report.getReport_url());
        launchActivity(intent);
    }

    @Override
    public void showReports(List<DetectResp> list) {
        // Contents are replaced rather than the list object, because the adapter and the page
        // count both use this list.
        reports.clear();
        reports.addAll(list);
        adapter.setNewData(reports);
    }

    @Override
    public void appendReports(List<DetectResp> list) {
        reports.addAll(list);
        // The whole list is redrawn after an append.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        if (loadingPopup != null) {
            loadingPopup.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        ToastUtils.showToast(this, message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }
}
