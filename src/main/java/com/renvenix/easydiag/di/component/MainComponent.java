package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.MainView;
import com.renvenix.easydiag.di.module.MainModule;
import com.renvenix.easydiag.mvp.ui.activity.MainActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects MainActivity: its MainPresenter with the screen as MainView.
 */
@Component(dependencies = AppComponent.class, modules = MainModule.class)
public interface MainComponent {

    void inject(MainActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as MainView, which also hands out its RxPermissions.
         */
        @BindsInstance
        Builder view(MainView view);

        Builder appComponent(AppComponent appComponent);

        /**
         * Throws IllegalStateException if view or appComponent is unset.
         */
        MainComponent build();
    }
}
