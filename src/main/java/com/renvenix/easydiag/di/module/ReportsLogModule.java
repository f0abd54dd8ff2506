package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.ReportsLogModel;
import com.renvenix.easydiag.mvp.model.MoreReportsModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives ReportsLogPresenter its model: the MoreReportsModel class behind the ReportsLogModel contract.
 */
@Module
public abstract class ReportsLogModule {

    /**
     * Dagger keys the binding on the return type, so presenters must ask for ReportsLogModel, not
     * MoreReportsModel.
     */
    @Provides
    static ReportsLogModel provideReportsLogModel(IRepositoryManager repositoryManager) {
        return new MoreReportsModel(repositoryManager);
    }
}
