package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.SoftModel;
import com.renvenix.easydiag.mvp.model.ThemeModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives ThemePresenter its model: the ThemeModel class behind the SoftModel contract.
 */
@Module
public abstract class ThemeModule {

    /**
     * Binds SoftModel just as SeekSoftModule does; a component installing both fails with a
     * duplicate binding.
     */
    @Provides
    static SoftModel provideThemeModel(IRepositoryManager repositoryManager) {
        return new ThemeModel(repositoryManager);
    }
}
