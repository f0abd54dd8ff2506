package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.MainModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives MainPresenter its model: the MainModel class behind the MainModel contract.
 */
@Module
public abstract class MainModule {

    @Provides
    static MainModel provideMainModel(IRepositoryManager repositoryManager) {
        // Fully qualified: the imported contract and this class share the simple name MainModel.
        return new com.renvenix.easydiag.mvp.model.MainModel(repositoryManager);
    }
}
