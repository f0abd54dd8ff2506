package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.LoginView;
import com.renvenix.easydiag.di.module.LoginModule;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects LoginActivity: its LoginPresenter with the screen as LoginView.
 */
@Component(dependencies = AppComponent.class, modules = LoginModule.class)
public interface LoginComponent {

    void inject(LoginActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Dagger rejects a null view.
         */
        @BindsInstance
        Builder view(LoginView view);

        Builder appComponent(AppComponent appComponent);

        LoginComponent build();
    }
}
