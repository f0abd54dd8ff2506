package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.MailboxRegisterModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives MailboxRegisterPresenter its model: the MailboxRegisterModel class behind the MailboxRegisterModel contract.
 */
@Module
public abstract class MailboxRegisterModule {

    @Provides
    static MailboxRegisterModel provideMailboxRegisterModel(IRepositoryManager repositoryManager) {
        // Fully qualified because the imported contract and this class both carry the simple name
        // MailboxRegisterModel.
        return new com.renvenix.easydiag.mvp.model.MailboxRegisterModel(repositoryManager);
    }
}
