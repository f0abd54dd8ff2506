package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.SoftView;
import com.renvenix.easydiag.di.module.ThemeModule;
import com.renvenix.easydiag.mvp.ui.fragment.ThemeFragment;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects ThemeFragment: its ThemePresenter with the screen as SoftView.
 */
@Component(dependencies = AppComponent.class, modules = ThemeModule.class)
public interface ThemeComponent {

    /**
     * Injects one tab fragment; build one component per fragment, as each is bound to its own
     * view.
     */
    void inject(ThemeFragment fragment);

    @Component.Builder
    interface Builder {

        @BindsInstance
        Builder view(SoftView view);

        Builder appComponent(AppComponent appComponent);

        ThemeComponent build();
    }
}
