package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.OrderManagerModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives OrderManagerPresenter its model: the OrderManagerModel class behind the OrderManagerModel contract.
 */
@Module
public abstract class OrderManagerModule {

    @Provides
    static OrderManagerModel provideOrderManagerModel(IRepositoryManager repositoryManager) {
        // Fully qualified because the imported contract and this class both carry the simple name
        // OrderManagerModel.
        return new com.renvenix.easydiag.mvp.model.OrderManagerModel(repositoryManager);
    }
}
