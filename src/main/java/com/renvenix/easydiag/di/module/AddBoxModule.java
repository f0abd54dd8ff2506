package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.AddBoxModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives AddBoxPresenter its model: the AddBoxModel class behind the AddBoxModel contract.
 */
@Module
public abstract class AddBoxModule {

    /**
     * Unscoped: each request gets a new model.
     */
    @Provides
    static AddBoxModel provideAddBoxModel(IRepositoryManager repositoryManager) {
        // Fully qualified, since the imported contract has the same simple name.
        return new com.renvenix.easydiag.mvp.model.AddBoxModel(repositoryManager);
    }
}
