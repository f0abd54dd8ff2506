package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.PayView;
import com.renvenix.easydiag.di.module.PayModule;
import com.renvenix.easydiag.mvp.ui.activity.me.PayActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects PayActivity: its PayPresenter with the screen as PayView.
 */
@Component(dependencies = AppComponent.class, modules = PayModule.class)
public interface PayComponent {

    void inject(PayActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds only the PayView key; a dependency on MoneySelectView is not satisfied by it.
         */
        @BindsInstance
        Builder activity(PayView view);

        Builder appComponent(AppComponent appComponent);

        /**
         * Requires both setters, or throws IllegalStateException.
         */
        PayComponent build();
    }
}
