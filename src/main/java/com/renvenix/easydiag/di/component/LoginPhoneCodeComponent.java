package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.LoginPhoneCodeView;
import com.renvenix.easydiag.di.module.LoginPhoneCodeModule;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginPhoneCodeActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects LoginPhoneCodeActivity: its LoginPhoneCodePresenter with the screen as LoginPhoneCodeView.
 */
@Component(dependencies = AppComponent.class, modules = LoginPhoneCodeModule.class)
public interface LoginPhoneCodeComponent {

    void inject(LoginPhoneCodeActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as LoginPhoneCodeView; pass the activity, as null throws
         * NullPointerException.
         */
        @BindsInstance
        Builder view(LoginPhoneCodeView view);

        /**
         * Required before build(); the modules get app-wide objects through it.
         */
        Builder appComponent(AppComponent appComponent);

        LoginPhoneCodeComponent build();
    }
}
