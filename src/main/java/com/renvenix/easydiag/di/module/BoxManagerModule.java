package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.BoxModel;
import com.renvenix.easydiag.mvp.model.BoxManagerModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives BoxManagerPresenter its model: the BoxManagerModel class behind the BoxModel contract.
 */
@Module
public abstract class BoxManagerModule {

    /**
     * Unscoped, so Dagger calls this for every injection and each presenter gets a new
     * BoxManagerModel.
     */
    @Provides
    static BoxModel provideBoxManagerModel(IRepositoryManager repositoryManager) {
        return new BoxManagerModel(repositoryManager);
    }
}
