package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.SoftModel;
import com.renvenix.easydiag.mvp.model.SeekSoftModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives SeekSoftPresenter its model: the SeekSoftModel class behind the SoftModel contract.
 */
@Module
public abstract class SeekSoftModule {

    /**
     * ThemeModule also binds SoftModel, so these two modules must never be installed in one
     * component.
     */
    @Provides
    static SoftModel provideSeekSoftModel(IRepositoryManager repositoryManager) {
        return new SeekSoftModel(repositoryManager);
    }
}
