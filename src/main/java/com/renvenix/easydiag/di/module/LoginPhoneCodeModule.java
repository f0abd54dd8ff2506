package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.LoginPhoneCodeModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives LoginPhoneCodePresenter its model: the LoginPhoneCodeModel class behind the LoginPhoneCodeModel contract.
 */
@Module
public abstract class LoginPhoneCodeModule {

    @Provides
    static LoginPhoneCodeModel provideLoginPhoneCodeModel(IRepositoryManager repositoryManager) {
        // Fully qualified because the imported contract and this class both carry the simple name
        // LoginPhoneCodeModel.
        return new com.renvenix.easydiag.mvp.model.LoginPhoneCodeModel(repositoryManager);
    }
}
