package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.UserCenterView;
import com.renvenix.easydiag.di.module.UserCenterModule;
import com.renvenix.easydiag.mvp.ui.activity.me.UserCenterActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects UserCenterActivity: its UserCenterPresenter with the screen as UserCenterView.
 */
@Component(dependencies = AppComponent.class, modules = UserCenterModule.class)
public interface UserCenterComponent {

    void inject(UserCenterActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as UserCenterView; despite the name activity, any UserCenterView is
         * accepted.
         */
        @BindsInstance
        Builder activity(UserCenterView view);

        Builder appComponent(AppComponent appComponent);

        /**
         * Both setters must run first, or this throws IllegalStateException.
         */
        UserCenterComponent build();
    }
}
