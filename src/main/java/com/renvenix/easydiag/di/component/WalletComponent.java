package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.WalletView;
import com.renvenix.easydiag.di.module.WalletModule;
import com.renvenix.easydiag.mvp.ui.activity.me.WalletActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects WalletActivity: its WalletPresenter with the screen as WalletView.
 */
@Component(dependencies = AppComponent.class, modules = WalletModule.class)
public interface WalletComponent {

    void inject(WalletActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as WalletView, which receives the balance and log pages; null is
         * rejected.
         */
        @BindsInstance
        Builder view(WalletView view);

        Builder appComponent(AppComponent appComponent);

        /**
         * Throws IllegalStateException if a setter was skipped.
         */
        WalletComponent build();
    }
}
