/*
 * Shows the about screen. After setupActivityComponent injects the activity, initView supplies the
 * layout, and initData loads the launcher icon into the logo view with rounded corners and writes
 * the version label. The view contract methods either do nothing (loading), show a toast, pass an
 * intent to the framework's starter, or call finish().
 */
package com.renvenix.easydiag.mvp.ui.activity.me;

import static com.jess.arms.utils.Preconditions.checkNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.di.component.DaggerAboutUsComponent;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.AboutUsView;
import com.renvenix.easydiag.mvp.presenter.AboutUsPresenter;
import com.renvenix.easydiag.mvp.ui.widget.CircleProgressBar;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.http.imageloader.glide.GlideArms;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public class AboutUsActivity extends BaseActivity<AboutUsPresenter> implements AboutUsView {

    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.tv_version_name)
    TextView tvVersionName;
    @BindView(R.id.progress_bar)
    CircleProgressBar progressBar;

    /**
     * Corner radius of 20 pixels for the logo, used only through requestOptions below.
     */
    private RoundedCorners roundedCorners = new RoundedCorners(20);
    /**
     * Applies the rounded corners as a bitmap transform and asks Glide for a 300 by 300 pixel
     * result, so the logo is sized and rounded before it is drawn into imgLogo.
     */
    private RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners).override(300, 300);

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // The builder takes the app-wide component and this activity, and inject then fills this
        // activity's injected fields.
        DaggerAboutUsComponent.builder()
                .appComponent(appComponent)
                .activity(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_about_us;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        GlideArms.with(this).load(R.mipmap.app_ic_launcher).apply(requestOptions).into(imgLogo);
        // The label is the localized prefix string followed directly by a fixed literal, with no
        // separator added between them.
        tvVersionName.setText(getResources().getString(R.string.app_about_version)+"1.0.6");
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(@NonNull String message) {
        // A null message fails here instead of reaching the toast helper.
        checkNotNull(message);
        ToastUtils.showToast(this, message);

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }

}
