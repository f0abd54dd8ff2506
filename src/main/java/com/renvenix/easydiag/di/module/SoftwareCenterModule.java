package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.SoftwareCenterModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives SoftwareCenterPresenter its model: the SoftwareCenterModel class behind the SoftwareCenterModel contract.
 */
@Module
public abstract class SoftwareCenterModule {

    @Provides
    static SoftwareCenterModel provideSoftwareCenterModel(IRepositoryManager repositoryManager) {
        // Fully qualified because the imported contract and this class both carry the simple name
        // SoftwareCenterModel.
        return new com.renvenix.easydiag.mvp.model.SoftwareCenterModel(repositoryManager);
    }
}
