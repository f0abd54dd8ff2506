package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.ReportsLogView;
import com.renvenix.easydiag.di.module.ReportsLogModule;
import com.renvenix.easydiag.mvp.ui.activity.software.ReportsLogActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects ReportsLogActivity: its ReportsLogPresenter with the screen as ReportsLogView.
 */
@Component(dependencies = AppComponent.class, modules = ReportsLogModule.class)
public interface ReportsLogComponent {

    void inject(ReportsLogActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as ReportsLogView, where the presenter delivers each report page; null
         * is rejected.
         */
        @BindsInstance
        Builder view(ReportsLogView view);

        Builder appComponent(AppComponent appComponent);

        /**
         * Throws IllegalStateException when a setter was skipped.
         */
        ReportsLogComponent build();
    }
}
