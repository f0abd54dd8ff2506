package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.PayModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives PayPresenter its model: the PayModel class behind the PayModel contract.
 */
@Module
public abstract class PayModule {

    @Provides
    static PayModel providePayModel(IRepositoryManager repositoryManager) {
        // Fully qualified: the imported contract and this class share the simple name PayModel.
        return new com.renvenix.easydiag.mvp.model.PayModel(repositoryManager);
    }
}
