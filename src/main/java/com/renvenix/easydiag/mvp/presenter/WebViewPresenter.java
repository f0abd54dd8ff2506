package com.renvenix.easydiag.mvp.presenter;

import com.renvenix.easydiag.contract.model.IWebViewModel;
import com.renvenix.easydiag.contract.view.WebViewContract;
import com.jess.arms.mvp.BasePresenter;

import javax.inject.Inject;

/**
 * 网页 Presenter: the web screen loads its page itself, so there is nothing to request here.
 */
public class WebViewPresenter extends BasePresenter<IWebViewModel, WebViewContract> {

    @Inject
    public WebViewPresenter(IWebViewModel model, WebViewContract rootView) {
        super(model, rootView);
    }

    /**
     * This presenter holds no subscriptions of its own, so only the base clean-up runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
