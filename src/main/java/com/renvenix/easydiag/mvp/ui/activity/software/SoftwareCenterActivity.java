package com.renvenix.easydiag.mvp.ui.activity.software;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.SoftwareCenterView;
import com.renvenix.easydiag.di.component.DaggerSoftwareCenterComponent;
import com.renvenix.easydiag.mvp.model.entity.TabInfo;
import com.renvenix.easydiag.mvp.presenter.SoftwareCenterPresenter;
import com.renvenix.easydiag.mvp.ui.adapter.TabInfoAdapter;
import com.renvenix.easydiag.mvp.ui.fragment.ThemeFragment;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 软件中心: one card per vehicle area on top (TabInfoAdapter); below it the software list of the
 * chosen area (ThemeFragment). The extra "click_index" picks the first area shown (0 when absent).
 * The title bar's right text opens the software search.
 */
public class SoftwareCenterActivity extends BaseActivity<SoftwareCenterPresenter> implements SoftwareCenterView {

    /**
     * Area ids as the software server numbers them (CarIcon2EasyDiag: 4 Asia, 1 Europe, 3 America).
     */
    private static final String[] AREAS = {"4", "1", "3"};
    /**
     * This array runs parallel to AREAS, index for index. The loop in initData walks AREAS.length,
     * so both arrays must have the same length.
     */
    private static final int[] AREA_TITLES = {R.string.area_asia, R.string.area_europe, R.string.area_america};

    RelativeLayout toolbarBack;
    TextView toolbarTitle;
    TextView tvTitleRight;
    RecyclerView recyclerView;

    /**
     * List positions follow AREAS order. A position is the index used by showArea, tag and
     * currentIndex.
     */
    private final List<TabInfo> tabInfos = new ArrayList<>();
    private TabInfoAdapter tabAdapter;
    /**
     * -1 means no area is shown yet, so the first showArea call never returns early.
     */
    private int currentIndex = -1;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerSoftwareCenterComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_software_center;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbarBack = findViewById(R.id.toolbar_back);
        toolbarTitle = findViewById(R.id.toolbar_title);
        tvTitleRight = findViewById(R.id.tv_title_right);
        recyclerView = findViewById(R.id.recyclerView);

        // All cards share one placeholder image URI, built from the package name and the
        // drawable's resource id.
        String image = "android.resource://" + getPackageName() + "/" + R.drawable.ic_default_image;
        for (int i = 0; i < AREAS.length; i++) {
            TabInfo tabInfo = new TabInfo();
            tabInfo.setTitle(getString(AREA_TITLES[i]));
            tabInfo.setArea(AREAS[i]);
            tabInfo.setImgAdress(image);
            // Every card starts unchecked; the card chosen by click_index is checked further down.
            tabInfo.setChick(false);
            tabInfos.add(tabInfo);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        tabAdapter = new TabInfoAdapter(R.layout.item_tab_info, tabInfos);
        recyclerView.setAdapter(tabAdapter);

        toolbarBack.setOnClickListener(v -> killMyself());
        tvTitleRight.setOnClickListener(v -> launchActivity(new Intent(this, SeekSoftActivity.class)));

        // A card tap arrives as a TabInfo event (TabInfoAdapter posts it).
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws when an object registers twice, hence the isRegistered check.
            EventBus.getDefault().register(this);
        }

        int index = getIntent().getIntExtra("click_index", 0);
        // An index outside 0..2 (for AREAS of length 3) falls back to the first area.
        if (index < 0 || index >= tabInfos.size()) {
            index = 0;
        }
        tabInfos.get(index).setChick(true);
        tabAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(index);
        showArea(index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSelected(TabInfo info) {
        // Only the cards of this screen: the adapter posts sticky, so an older card may linger.
        for (int i = 0; i < tabInfos.size(); i++) {
            // This compares identity, not equals. A TabInfo from another instance of this screen
            // with the same area is ignored.
            if (tabInfos.get(i) == info) {
                // Removing the handled sticky event stops a later registration from receiving this
                // tap again.
                EventBus.getDefault().removeStickyEvent(info);
                showArea(i);
                return;
            }
        }
    }

    /**
     * Shows the list fragment of the area at index, creating it the first time; the others stay
     * alive hidden so their lists and downloads keep their state.
     */
    private void showArea(int index) {
        // Tapping the area already on screen changes nothing.
        if (index == currentIndex) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabInfos.size(); i++) {
            // Looking fragments up by tag also finds those the FragmentManager restored after
            // recreation, so they get hidden too.
            Fragment fragment = fragmentManager.findFragmentByTag(tag(i));
            if (fragment != null && i != index) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag(index));
        if (fragment == null) {
            ThemeFragment themeFragment = new ThemeFragment();
            Bundle arguments = new Bundle();
            // The fragment reads its area from the "info" argument, so TabInfo must stay
            // Parcelable.
            arguments.putParcelable("info", tabInfos.get(index));
            themeFragment.setArguments(arguments);
            transaction.add(R.id.fl_content, themeFragment, tag(index));
        } else {
            transaction.show(fragment);
        }
        // This does not throw if the activity state was already saved, but that switch may then be
        // missing after a restore.
        transaction.commitAllowingStateLoss();
        currentIndex = index;
    }

    private static String tag(int index) {
        // The tag comes from the area id, not the position; index 1 gives "area_1".
        return "area_" + AREAS[index];
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears any sticky TabInfo left over, including cards this screen never handled.
        EventBus.getDefault().removeStickyEvent(TabInfo.class);
        super.onDestroy();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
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
