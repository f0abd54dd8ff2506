package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.SoftwareCenterView;
import com.renvenix.easydiag.di.module.SoftwareCenterModule;
import com.renvenix.easydiag.mvp.ui.activity.software.SoftwareCenterActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects SoftwareCenterActivity: its SoftwareCenterPresenter with the screen as SoftwareCenterView.
 */
@Component(dependencies = AppComponent.class, modules = SoftwareCenterModule.class)
public interface SoftwareCenterComponent {

    void inject(SoftwareCenterActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as SoftwareCenterView; passing null throws NullPointerException.
         */
        @BindsInstance
        Builder view(SoftwareCenterView view);

        /**
         * Required; build() throws IllegalStateException if it or the view is missing.
         */
        Builder appComponent(AppComponent appComponent);

        SoftwareCenterComponent build();
    }
}
