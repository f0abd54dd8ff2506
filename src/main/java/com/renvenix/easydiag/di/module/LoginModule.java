package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.LoginModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives LoginPresenter its model: the LoginModel class behind the LoginModel contract.
 */
@Module
public abstract class LoginModule {

    @Provides
    static LoginModel provideLoginModel(IRepositoryManager repositoryManager) {
        // Fully qualified: the imported contract and this class share the simple name LoginModel.
        return new com.renvenix.easydiag.mvp.model.LoginModel(repositoryManager);
    }
}
