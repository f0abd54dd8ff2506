package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.LoginMainModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives LoginMainPresenter its model: the LoginMainModel class behind the LoginMainModel contract.
 */
@Module
public abstract class LoginMainModule {

    @Provides
    static LoginMainModel provideLoginMainModel(IRepositoryManager repositoryManager) {
        // Fully qualified because the imported contract and this class share the simple name
        // LoginMainModel.
        return new com.renvenix.easydiag.mvp.model.LoginMainModel(repositoryManager);
    }
}
