package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.PdfViewView;
import com.renvenix.easydiag.di.module.PdfViewModule;
import com.renvenix.easydiag.mvp.ui.activity.golobox.PdfViewActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects PdfViewActivity: its PdfViewActivityPresenter with the screen as PdfViewView.
 */
@Component(dependencies = AppComponent.class, modules = PdfViewModule.class)
public interface PdfViewComponent {

    void inject(PdfViewActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as PdfViewView; Dagger throws NullPointerException on null.
         */
        @BindsInstance
        Builder view(PdfViewView view);

        Builder appComponent(AppComponent appComponent);

        /**
         * Fails if a setter was skipped.
         */
        PdfViewComponent build();
    }
}
