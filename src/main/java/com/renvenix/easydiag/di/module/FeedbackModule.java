package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.FeedbackModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives FeedbackPresenter its model: the FeedbackModel class behind the FeedbackModel contract.
 */
@Module
public abstract class FeedbackModule {

    @Provides
    static FeedbackModel provideFeedbackModel(IRepositoryManager repositoryManager) {
        // Written fully qualified because the imported contract and this class share the simple
        // name FeedbackModel.
        return new com.renvenix.easydiag.mvp.model.FeedbackModel(repositoryManager);
    }
}
