/*
 * Lists the user's orders page by page in a pull-to-refresh list. initData first sets up the
 * refresh layout, which at once asks the presenter for page 1, and then sets up the recycler view
 * and its adapter. The presenter answers through showOrders, which replaces the list, or
 * appendOrders, which adds to it. currentPage, orderList and the adapter are the state these paths
 * share. A refresh always asks for page 1, a load-more asks for currentPage + 1, and the counter
 * moves only when data arrives. showLoading and hideLoading drive a loading popup that is created
 * in the same setup step.
 */
package com.renvenix.easydiag.mvp.ui.activity.me;

import static com.jess.arms.utils.Preconditions.checkNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.di.component.DaggerOrderManagerComponent;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.OrderManagerView;
import com.renvenix.easydiag.mvp.model.entity.OrderDetails;
import com.renvenix.easydiag.mvp.presenter.OrderManagerPresenter;
import com.renvenix.easydiag.mvp.ui.adapter.SoftOrderListAdapter;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.utils.ArmsUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class OrderManagerActivity extends BaseActivity<OrderManagerPresenter> implements OrderManagerView {

    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    /**
     * Starts at 0 and becomes 1 when the first page is shown, so pages count from 1.
     */
    private int currentPage = 0;
    /**
     * The single backing list given to the adapter. It is cleared and refilled rather than
     * replaced.
     */
    private List<OrderDetails> orderList= new ArrayList<>();
    private SoftOrderListAdapter orderAdapter = null;
    /**
     * Created in initRefreshLayout. Until then, showLoading and hideLoading do nothing.
     */
    private LoadingPopupView loadingPopup = null;

    /**
     * Always requests page 1 and is the only caller that passes true. The view is null on the
     * first load from initRefreshLayout, since no pull gesture started that load.
     */
    private void refreshOrders(RefreshLayout view) {
        if (mPresenter != null) {
            mPresenter.loadOrders(this, 1, view, true);
        }
    }

    private void loadMoreOrders(RefreshLayout view) {
        if (mPresenter != null) {
            // Requests the next page; the counter advances only when that page arrives.
            mPresenter.loadOrders(this, currentPage + 1, view, false);
        }
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerOrderManagerComponent.builder()
                .appComponent(appComponent)
                .activity(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_order_manager;
    }

    private void initRefreshLayout() {
        // The popup is built before the first request, so a showLoading during that request has a
        // popup to show.
        loadingPopup = new XPopup.Builder(this).asLoading();
        mRefreshLayout = findViewById(R.id.refreshLayout);
        // Starts the first page load with no refresh layout to pass, since no gesture is running.
        refreshOrders(null);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setRefreshHeader(new RefreshHeaderWrapper(new BallPulseFooter(this)));
        mRefreshLayout.setRefreshFooter(new RefreshFooterWrapper(new BallPulseFooter(this)));
        // A pull-down reloads from page 1, and a pull-up requests the page after currentPage.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshOrders(refreshLayout);
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMoreOrders(refreshLayout);
        });
    }

    private void initRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data. showOrders and appendOrders later give it orderList.
        orderAdapter = new SoftOrderListAdapter(this, R.layout.item_order_list, null);
        recyclerView.setAdapter(orderAdapter);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initRefreshLayout();
        initRecyclerView();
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
    public void killMyself() {
        finish();
    }

    @Override
    public void showOrders(List<OrderDetails> list) {
        // Reset to 1 because the list now holds only the first page, so the next load-more asks
        // for page 2.
        currentPage = 1;
        if (orderList != null) {
            // Clearing and then adding keeps the same list object the adapter already holds, so a
            // refresh replaces the rows rather than adding to them.
            orderList.clear();
            orderList.addAll(list);
            if (orderAdapter != null) {
                // setNewData followed by notifyDataSetChanged redraws every row from orderList.
                orderAdapter.setNewData(orderList);
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void appendOrders(List<OrderDetails> list) {
        // Counts the page that just arrived. For example, after page 1, a load-more that returns
        // page 2 moves currentPage to 2, and the next request asks for page 3.
        currentPage++;
        if (orderList != null) {
            orderList.addAll(list);
            if (orderAdapter != null) {
                orderAdapter.setNewData(orderList);
                orderAdapter.notifyDataSetChanged();
            }
        }
    }
}
