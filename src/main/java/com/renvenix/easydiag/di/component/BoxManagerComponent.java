package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.BoxManagerView;
import com.renvenix.easydiag.di.module.BoxManagerModule;
import com.renvenix.easydiag.mvp.ui.activity.golobox.BoxManagerActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects BoxManagerActivity: its BoxManagerPresenter with the screen as BoxManagerView.
 */
@Component(dependencies = AppComponent.class, modules = BoxManagerModule.class)
public interface BoxManagerComponent {

    void inject(BoxManagerActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * The view given here is the one the presenter reports to; Dagger rejects null.
         */
        @BindsInstance
        Builder view(BoxManagerView view);

        Builder appComponent(AppComponent appComponent);

        /**
         * Throws IllegalStateException if view or appComponent is missing.
         */
        BoxManagerComponent build();
    }
}
