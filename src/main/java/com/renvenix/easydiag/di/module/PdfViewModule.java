package com.renvenix.easydiag.di.module;

import com.renvenix.easydiag.contract.model.PdfViewModel;
import com.renvenix.easydiag.mvp.model.PdfViewActivityModel;
import com.jess.arms.integration.IRepositoryManager;

import dagger.Module;
import dagger.Provides;

/**
 * Gives PdfViewActivityPresenter its model: the PdfViewActivityModel class behind the PdfViewModel contract.
 */
@Module
public abstract class PdfViewModule {

    /**
     * Dagger keys the binding on the return type, so presenters must ask for PdfViewModel, not
     * PdfViewActivityModel.
     */
    @Provides
    static PdfViewModel providePdfViewModel(IRepositoryManager repositoryManager) {
        return new PdfViewActivityModel(repositoryManager);
    }
}
