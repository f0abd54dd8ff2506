/*
 * Runs a software search screen: the user types a keyword into a clearable text field, and a
 * search starts from a throttled icon tap or a keyboard action. Each search hands the keyword and
 * the result, history and placeholder views to the presenter, then reloads the search history
 * list. A throttled delete icon clears the history through the presenter and reloads the list only
 * if that succeeds. Sticky download status events are passed on to the presenter. The presenter
 * drives the loading popup through showLoading and hideLoading, so initData must create the popup
 * before any listener can start a search.
 */
package com.renvenix.easydiag.mvp.ui.activity.software;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.di.component.DaggerSeekSoftComponent;
import com.renvenix.easydiag.di.component.SeekSoftComponent;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.SeekSoftView;
import com.renvenix.easydiag.mvp.model.entity.DownloadStatus;
import com.renvenix.easydiag.mvp.presenter.SeekSoftPresenter;
import com.renvenix.easydiag.mvp.ui.widget.ClearTextEditText;
import com.jakewharton.rxbinding2.view.RxView;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.di.component.AppComponent;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索
 */
public class SeekSoftActivity extends BaseActivity<SeekSoftPresenter> implements SeekSoftView {
    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.et_soft)
    ClearTextEditText etSoft;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_view_log)
    RecyclerView recyclerViewLog;
    @BindView(R.id.clayout)
    ConstraintLayout clayout;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.img_seek_diag)
    ImageView imgSeekDiag;

    /**
     * Mirrors the field's text through onTextChanged; it starts empty, so a search before any
     * typing sends an empty keyword.
     */
    private String keyword = "";
    /**
     * Stays null until initLoadingPopup runs, which is why showLoading and hideLoading check it
     * first.
     */
    private LoadingPopupView loadingPopup = null;

    /**
     * Loads the stored history with the same empty string and false that follow each search and
     * delete, so the list is filled when the screen opens.
     */
    private void initLoadingPopup() {
        loadingPopup = new XPopup.Builder(this).asLoading();
        if (mPresenter!=null)
            mPresenter.loadSearchHistory(this,recyclerViewLog,etSoft,"",false);
    }

    @SuppressLint("CheckResult")
    private void setListeners() {
        // throttleFirst passes the first tap and drops the others for two seconds after it; taps
        // at 0 s, 1 s and 2.5 s give searches at 0 s and 2.5 s.
        RxView.clicks(imgSeekDiag)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> doSearch());

        etSoft.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter only counts on key down, so the matching key up does not start a second
                // search; event can be null for soft keyboard actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                }
                // Returning true consumes every editor action, including those that start no
                // search.
                return true;
            }
        });
        etSoft.setOnTextChangedListener(new ClearTextEditText.OnTextChangedListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = s.toString();
                // Clearing the text hides the results and shows clayout again; non-empty text
                // changes no visibility here.
                if (keyword.length() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    clayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        RxView.clicks(imgDelete)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (mPresenter!=null){
                        // The history is reloaded only when the presenter reports a successful
                        // delete.
                        if (mPresenter.deleteSearchHistory(this))
                            mPresenter.loadSearchHistory(this,recyclerViewLog,etSoft,"",false);
                    }
                });
    }

    /**
     * Searches first and then reloads the history, so the list reflects any change the search
     * made.
     */
    private void doSearch() {
        if (mPresenter!=null){
            mPresenter.searchSoft(this,keyword.toString(),recyclerView,recyclerViewLog,clayout,etSoft);
            mPresenter.loadSearchHistory(this,recyclerViewLog,etSoft,"",false);
        }
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void hideLoading() {
        if (loadingPopup!=null)
            loadingPopup.dismiss();
    }

    /**
     * Being sticky, it also receives the last posted DownloadStatus once registered, and it runs
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void event(DownloadStatus data) {
        if (mPresenter != null) {
            mPresenter.updateDownloadStatus(data);
        }
    }

    @Override
    public void showLoading() {
        if (loadingPopup!=null)
            loadingPopup.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // The generated component takes the app component and this view; inject fills mPresenter.
        SeekSoftComponent.Builder builder = DaggerSeekSoftComponent.builder();
        builder.appComponent(appComponent);
        builder.view(this);
        builder.build().inject(this);
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_seek_soft;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Popup is created before listeners are set, so hideLoading() and showLoading() find it once a search can be
        // triggered.
        initLoadingPopup();
        setListeners();
    }


    @Override
    public void showMessage(String message) {
        // Throws on a null message instead of showing an empty toast.
        Preconditions.checkNotNull(message);
        ToastUtils.showToast(this, message);
    }

    @Override
    public void launchActivity(Intent intent) {
        // The popup is dismissed before the intent is checked, so even a null intent leaves no
        // spinner behind.
        hideLoading();
        Preconditions.checkNotNull(intent);
        com.jess.arms.utils.ArmsUtils.startActivity(intent);
    }
}
