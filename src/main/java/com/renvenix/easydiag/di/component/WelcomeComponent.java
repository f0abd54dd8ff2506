package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.WelcomeView;
import com.renvenix.easydiag.di.module.WelcomeModule;
import com.renvenix.easydiag.mvp.ui.activity.start.WelcomeActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects WelcomeActivity: its WelcomePresenter with the screen as WelcomeView.
 */
@Component(dependencies = AppComponent.class, modules = WelcomeModule.class)
public interface WelcomeComponent {

    void inject(WelcomeActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as WelcomeView; null is rejected.
         */
        @BindsInstance
        Builder view(WelcomeView view);

        Builder appComponent(AppComponent appComponent);

        WelcomeComponent build();
    }
}
