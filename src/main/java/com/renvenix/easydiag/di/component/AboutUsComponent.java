package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.AboutUsView;
import com.renvenix.easydiag.di.module.AboutUsModule;
import com.renvenix.easydiag.mvp.ui.activity.me.AboutUsActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects AboutUsActivity: its AboutUsPresenter with the screen as AboutUsView.
 */
@Component(dependencies = AppComponent.class, modules = AboutUsModule.class)
public interface AboutUsComponent {

    void inject(AboutUsActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as AboutUsView; Dagger throws NullPointerException on null.
         */
        @BindsInstance
        Builder activity(AboutUsView view);

        /**
         * Required: build() throws IllegalStateException when appComponent or activity was never
         * set.
         */
        Builder appComponent(AppComponent appComponent);

        AboutUsComponent build();
    }
}
