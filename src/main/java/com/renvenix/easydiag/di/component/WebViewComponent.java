package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.WebViewContract;
import com.renvenix.easydiag.di.module.WebViewModule;
import com.renvenix.easydiag.mvp.ui.activity.me.WebViewActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects WebViewActivity: its WebViewPresenter with the screen as WebViewContract.
 */
@Component(dependencies = AppComponent.class, modules = WebViewModule.class)
public interface WebViewComponent {

    void inject(WebViewActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as WebViewContract; Dagger throws NullPointerException on null.
         */
        @BindsInstance
        Builder view(WebViewContract view);

        /**
         * Must be set, or build() throws IllegalStateException.
         */
        Builder appComponent(AppComponent appComponent);

        WebViewComponent build();
    }
}
