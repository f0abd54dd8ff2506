/*
 * Hosts the feedback screen. After the generated component injects the activity, initView returns
 * the feedback layout, and initData loads and binds nothing more. The loading methods do nothing,
 * messages become toasts, launch requests go to the framework's starter after a null check, and
 * killMyself finishes the activity.
 */
package com.renvenix.easydiag.mvp.ui.activity.me;

import static com.jess.arms.utils.Preconditions.checkNotNull;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.di.component.DaggerFeedbackComponent;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.FeedbackView;
import com.renvenix.easydiag.mvp.presenter.FeedbackPresenter;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.utils.ArmsUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public class FeedbackActivity extends BaseActivity<FeedbackPresenter> implements FeedbackView {


    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // The builder takes the app-wide component and this activity, and inject then fills this
        // activity's injected fields.
        DaggerFeedbackComponent.builder()
                .appComponent(appComponent)
                .activity(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_feedback;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(@NonNull String message) {
        // A null message stops here instead of reaching the toast helper.
        checkNotNull(message);
        ToastUtils.showToast(this, message);

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        // Rejects a null intent before it reaches the framework starter.
        checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }
}
