package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.AboutUsModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives AboutUsPresenter its model: the AboutUsModel class behind the AboutUsModel contract.
 */
@Module
public abstract class AboutUsModule {

    @Provides
    static AboutUsModel provideAboutUsModel(IRepositoryManager repositoryManager) {
        // Fully qualified: the implementation class shares the simple name AboutUsModel with the
        // imported contract.
        return new com.renvenix.easydiag.mvp.model.AboutUsModel(repositoryManager);
    }
}
