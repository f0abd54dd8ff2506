/*
 * Shows the wallet balance and a paged list of wallet log entries, with pull-to-refresh,
 * load-more, and a recharge button that opens the web screen. The presenter fetches pages and
 * calls back showWalletInfo for page 1, which replaces the list and sets pageNum to 1. For later
 * pages it calls appendLogs, which adds to the list and advances pageNum. The logs list is the
 * shared state handed to the adapter after each change. initData builds the refresh layout before
 * the list, and onResume reloads page 1 each time the screen returns to the foreground.
 */
package com.renvenix.easydiag.mvp.ui.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.di.component.DaggerWalletComponent;
import com.renvenix.easydiag.di.component.WalletComponent;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.WalletView;
import com.renvenix.easydiag.mvp.model.entity.WalletLogInfo;
import com.renvenix.easydiag.mvp.presenter.WalletPresenter;
import com.renvenix.easydiag.mvp.ui.adapter.OrderListAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.jess.arms.base.BaseActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WalletActivity extends BaseActivity<WalletPresenter> implements WalletView {
    /**
     * Created in initRecyclerView and null before that, which is why the view callbacks check it.
     */
    private OrderListAdapter adapter = null;
    /**
     * Entries of every loaded page in display order; the same list object is passed to the adapter
     * on each update.
     */
    List<WalletLogInfo.LogBean> logs = new ArrayList();
    /**
     * Number of the last page received; it stays 0 until the first page arrives, so a load-more
     * before that asks for page 1.
     */
    private int pageNum = 0;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout = null;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView = null;
    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack = null;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle = null;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight = null;
    @BindView(R.id.tv_balance)
    TextView tvBalance = null;
    @BindView(R.id.tv_pay)
    TextView tvPay = null;
    @BindView(R.id.temp)
    TextView temp = null;
    @BindView(R.id.temp3)
    TextView temp3 = null;
    private LoadingPopupView loadingPopup = null;

    // Layout of this screen.
    @Override
    public int initView(@Nullable Bundle bundle) {
        return R.layout.activity_wallet;
    }

    // Injects the dependencies of this screen.
    @Override
    public void setupActivityComponent(@NonNull com.jess.arms.di.component.AppComponent appComponent) {
        WalletComponent.Builder builder = DaggerWalletComponent.builder();
        builder.appComponent(appComponent);
        builder.view(this);
        builder.build().inject(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initRefreshLayout();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        this.loadingPopup = new XPopup.Builder(this).asLoading();
        this.mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // First load of page 1; null is passed because no pull gesture started it, unlike the
        // listener calls below.
        refreshData(null);
        this.mRefreshLayout.setEnableLoadMore(true);
        // The ball-pulse view serves as both header and footer, each wrapped so it fits the
        // layout's header or footer role.
        this.mRefreshLayout.setRefreshHeader(new RefreshHeaderWrapper(new BallPulseFooter(this)));
        this.mRefreshLayout.setRefreshFooter(new RefreshFooterWrapper(new BallPulseFooter(this)));
        // The layout passes itself to both listeners, and that instance is forwarded to the
        // presenter along with the page number.
        this.mRefreshLayout.setOnRefreshListener(refreshLayout -> refreshData(refreshLayout));
        this.mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMoreData(refreshLayout));
    }

    // Reloads the first page of the wallet log.
    private void refreshData(RefreshLayout refreshLayout) {
        if (this.mPresenter != null) {
            // A refresh always restarts from page 1, and the true flag marks the result as a
            // replacement for the current list; the counter resets when page 1 arrives.
            this.mPresenter.loadTransactionLog(this, 1, refreshLayout, true);
        }
    }

    // Loads the next page of the wallet log.
    private void loadMoreData(RefreshLayout refreshLayout) {
        if (this.mPresenter != null) {
            // The page counter advances only when the page arrives in appendLogs, so a failed
            // load asks for the same page again.
            this.mPresenter.loadTransactionLog(this, this.pageNum + 1, refreshLayout, false);
        }
    }

    @SuppressLint({"CheckResult"})
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new OrderListAdapter(this, R.layout.item_order, null);
        this.recyclerView.setAdapter(this.adapter);
        // throttleFirst passes the first tap and drops any tap within the next two seconds. Taps
        // at 0 s and 1.5 s open one web screen, and a tap at 2.1 s opens another.
        RxView.clicks(this.tvPay).throttleFirst(2L, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(it -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            // Only a url extra is set, so the web screen shows the page's own title once it has
            // loaded.
            intent.putExtra("url", AppConfig.rechargeUrl);
            com.jess.arms.utils.ArmsUtils.startActivity(intent);
        });
    }

    @Override
    public void showWalletInfo(WalletLogInfo logInfo) {
        if (this.tvBalance != null) {
            this.tvBalance.setText(String.valueOf(logInfo.getTotal_money()));
        }
        if (this.logs != null) {
            this.logs.clear();
            // pageNum is reset here, not when the refresh starts, so a failed refresh keeps the
            // old list and counter.
            this.pageNum = 1;
            // getLog must not return null here, since ArrayList.addAll throws on a null
            // collection.
            this.logs.addAll(logInfo.getLog());
            if (this.adapter != null) {
                this.adapter.setNewData(this.logs);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void appendLogs(WalletLogInfo logInfo) {
        if (this.logs != null) {
            this.logs.addAll(logInfo.getLog());
            // The counter moves one step per page appended. With pages 1 and 2 loaded, pageNum is
            // 2 and the next load-more asks for page 3.
            this.pageNum++;
            if (this.adapter != null) {
                this.adapter.setNewData(this.logs);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    // Shows a message to the user.
    @Override
    public void showMessage(@NonNull String message) {
        com.jess.arms.utils.Preconditions.checkNotNull(message);
        ToastUtils.showToast(this, message);
    }

    // Starts the given activity.
    @Override
    public void launchActivity(@NonNull Intent intent) {
        com.jess.arms.utils.Preconditions.checkNotNull(intent);
        com.jess.arms.utils.ArmsUtils.startActivity(intent);
    }

    // Closes this screen.
    @Override
    public void killMyself() {
        finish();
    }

    // Hides the loading popup.
    @Override
    public void hideLoading() {
        if (this.loadingPopup != null) {
            this.loadingPopup.dismiss();
        }
    }

    // Shows the loading popup.
    @Override
    public void showLoading() {
        if (this.loadingPopup != null) {
            this.loadingPopup.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after initData on first start and on every return, such as coming back from the
        // recharge page, so the balance is fetched again.
        refreshData(null);
    }
}
