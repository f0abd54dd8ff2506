package com.renvenix.easydiag.mvp.presenter;

import com.renvenix.easydiag.contract.model.AboutUsModel;
import com.renvenix.easydiag.contract.view.AboutUsView;
import com.jess.arms.mvp.BasePresenter;

import javax.inject.Inject;

/**
 * 关于我们 Presenter: the about screen shows only local data, so there is nothing to load.
 */
public class AboutUsPresenter extends BasePresenter<AboutUsModel, AboutUsView> {

    @Inject
    public AboutUsPresenter(AboutUsModel model, AboutUsView rootView) {
        super(model, rootView);
    }

    /**
     * Only the base clean-up runs, because this presenter starts no requests of its own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
