package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.IWebViewModel;
import com.renvenix.easydiag.mvp.model.WebViewModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives WebViewPresenter its model: the WebViewModel class behind the IWebViewModel contract.
 */
@Module
public abstract class WebViewModule {

    /**
     * Unscoped, so Dagger calls this on every injection and each presenter gets a new
     * WebViewModel.
     */
    @Provides
    static IWebViewModel provideWebViewModel(IRepositoryManager repositoryManager) {
        return new WebViewModel(repositoryManager);
    }
}
