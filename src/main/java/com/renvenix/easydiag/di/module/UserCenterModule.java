package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.IUserCenterModel;
import com.renvenix.easydiag.mvp.model.UserCenterModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives UserCenterPresenter its model: the UserCenterModel class behind the IUserCenterModel contract.
 */
@Module
public abstract class UserCenterModule {

    /**
     * Unscoped: every injection of IUserCenterModel gets a new UserCenterModel, so presenters
     * never share model state.
     */
    @Provides
    static IUserCenterModel provideUserCenterModel(IRepositoryManager repositoryManager) {
        return new UserCenterModel(repositoryManager);
    }
}
