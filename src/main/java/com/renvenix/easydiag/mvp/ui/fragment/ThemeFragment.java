/*
 * Fragment that shows the software list for one area, taken from the TabInfo passed in its
 * arguments under "info". initData builds the loading popup, asks the presenter to load the list
 * into the RecyclerView and then sets up pull-to-refresh, which loads the same list again and
 * passes the refresh layout along. Sticky DownloadStatus events are received on the main thread
 * and forwarded to the presenter. The presenter drives showLoading, hideLoading and showMessage,
 * and each of these does nothing with the popup until it exists.
 */
package com.renvenix.easydiag.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.SoftView;
import com.renvenix.easydiag.di.component.DaggerThemeComponent;
import com.renvenix.easydiag.mvp.model.entity.DownloadStatus;
import com.renvenix.easydiag.mvp.model.entity.TabInfo;
import com.renvenix.easydiag.mvp.presenter.ThemePresenter;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.Preconditions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeFragment extends BaseFragment<ThemePresenter> implements SoftView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;

    /**
     * Set in initView from the fragment's arguments and used for every list load.
     */
    private String area = "";

    /*进度条*/
    private LoadingPopupView loadingPopup = null;

    /**
     * The first load passes null as the refresh layout because it is not started by a pull
     * gesture.
     */
    private void loadTabData() {
        // The popup is built here but not shown; showLoading() shows it and hideLoading() dismisses it.
        loadingPopup = new XPopup.Builder(getActivity()).asLoading();
        // 加载列表数据
        if (mPresenter != null)
            mPresenter.loadSoftList(getActivity(), recyclerView, area, null);
    }

    // 初始化刷新控件
    private void initRefreshLayout() {
        mRefreshLayout.setEnableRefresh(true);
        // A ball-pulse footer is wrapped so it can serve as the refresh header, with a header
        // height of 20.
        mRefreshLayout.setRefreshHeader(new RefreshHeaderWrapper(new BallPulseFooter(getActivity())));
        mRefreshLayout.setHeaderHeight(20f);
        // The cast gives the method reference its listener type, so a pull gesture calls
        // refreshData with the layout.
        mRefreshLayout.setOnRefreshListener((OnRefreshListener) this::refreshData);
    }

    @Override
    public void setupFragmentComponent(AppComponent appComponent) {
        // Builds the Dagger component from the app component and this view, and inject fills the
        // presenter field.
        DaggerThemeComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold a TabInfo under "info", otherwise reading the area throws.
        View view = inflater.inflate(R.layout.fragment_soft_list, null);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        area = ((TabInfo) (getArguments().getParcelable("info"))).getArea();
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The loading popup must be created before anything can call showLoading() or hideLoading() for it.
        loadTabData();
        initRefreshLayout();
    }

    /**
     * Unlike loadTabData, this does not check for a null presenter.
     */
    private void refreshData(RefreshLayout refreshLayout) {
        mPresenter.loadSoftList(getActivity(), recyclerView, area, refreshLayout);
    }

    @Override
    public void showMessage(String message) {
        // The loading popup is dismissed before the toast; Preconditions.checkNotNull throws on a
        // null message.
        hideLoading();
        Preconditions.checkNotNull(message);
        ToastUtils.showToast(getActivity(), message);
    }

    @Override
    public void launchActivity(Intent intent) {
        Preconditions.checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment dismisses any loading popup still on screen.
        hideLoading();
    }

    @Override
    public void showLoading() {
        if (loadingPopup != null)
            loadingPopup.show();
    }

    @Override
    public void hideLoading() {
        if (loadingPopup != null)
            loadingPopup.dismiss();
    }

    /**
     * Being sticky, the last posted DownloadStatus is delivered as soon as this subscriber is
     * registered, and delivery is on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void event(DownloadStatus status) {
        if (mPresenter != null)
            mPresenter.updateDownloadStatus(status);
    }
}
