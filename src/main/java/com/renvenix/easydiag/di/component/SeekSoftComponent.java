package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.SeekSoftView;
import com.renvenix.easydiag.di.module.SeekSoftModule;
import com.renvenix.easydiag.mvp.ui.activity.software.SeekSoftActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects SeekSoftActivity: its SeekSoftPresenter with the screen as SeekSoftView.
 */
@Component(dependencies = AppComponent.class, modules = SeekSoftModule.class)
public interface SeekSoftComponent {

    void inject(SeekSoftActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as SeekSoftView; null throws NullPointerException.
         */
        @BindsInstance
        Builder view(SeekSoftView view);

        Builder appComponent(AppComponent appComponent);

        /**
         * Unscoped: each build() yields a new presenter and model, so build once per activity
         * instance.
         */
        SeekSoftComponent build();
    }
}
