package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.OrderManagerView;
import com.renvenix.easydiag.di.module.OrderManagerModule;
import com.renvenix.easydiag.mvp.ui.activity.me.OrderManagerActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects OrderManagerActivity: its OrderManagerPresenter with the screen as OrderManagerView.
 */
@Component(dependencies = AppComponent.class, modules = OrderManagerModule.class)
public interface OrderManagerComponent {

    void inject(OrderManagerActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as OrderManagerView; the setter is named activity but takes the view
         * contract.
         */
        @BindsInstance
        Builder activity(OrderManagerView view);

        Builder appComponent(AppComponent appComponent);

        /**
         * Both setters must run first, or IllegalStateException is thrown.
         */
        OrderManagerComponent build();
    }
}
