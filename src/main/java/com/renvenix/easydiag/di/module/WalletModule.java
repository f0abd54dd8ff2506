package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.IWalletModel;
import com.renvenix.easydiag.mvp.model.WalletModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives WalletPresenter its model: the WalletModel class behind the IWalletModel contract.
 */
@Module
public abstract class WalletModule {

    /**
     * Unscoped, so Dagger calls this on every injection and each presenter gets a new WalletModel.
     */
    @Provides
    static IWalletModel provideWalletModel(IRepositoryManager repositoryManager) {
        return new WalletModel(repositoryManager);
    }
}
