package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.SoftDetailsModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives SoftDetailsPresenter its model: the SoftDetailsModel class behind the SoftDetailsModel contract.
 */
@Module
public abstract class SoftDetailsModule {

    @Provides
    static SoftDetailsModel provideSoftDetailsModel(IRepositoryManager repositoryManager) {
        // Fully qualified because the imported contract and this class share the simple name
        // SoftDetailsModel.
        return new com.renvenix.easydiag.mvp.model.SoftDetailsModel(repositoryManager);
    }
}
