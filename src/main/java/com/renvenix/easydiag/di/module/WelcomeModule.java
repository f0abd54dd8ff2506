package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.IWelcomeModel;
import com.renvenix.easydiag.mvp.model.WelcomeModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives WelcomePresenter its model: the WelcomeModel class behind the IWelcomeModel contract.
 */
@Module
public abstract class WelcomeModule {

    /**
     * Unscoped, so Dagger calls this on every injection and each presenter gets a new
     * WelcomeModel.
     */
    @Provides
    static IWelcomeModel provideWelcomeModel(IRepositoryManager repositoryManager) {
        return new WelcomeModel(repositoryManager);
    }
}
