package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.LoginMainView;
import com.renvenix.easydiag.di.module.LoginMainModule;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects LoginMainActivity: its LoginMainPresenter with the screen as LoginMainView.
 */
@Component(dependencies = AppComponent.class, modules = LoginMainModule.class)
public interface LoginMainComponent {

    void inject(LoginMainActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as LoginMainView so the presenter can be built with it; null is
         * rejected.
         */
        @BindsInstance
        Builder view(LoginMainView view);

        Builder appComponent(AppComponent appComponent);

        /**
         * Fails with IllegalStateException when a setter was skipped.
         */
        LoginMainComponent build();
    }
}
