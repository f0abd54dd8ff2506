package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.SoftDetailsView;
import com.renvenix.easydiag.di.module.SoftDetailsModule;
import com.renvenix.easydiag.mvp.ui.activity.software.SoftDetailsActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects SoftDetailsActivity: its SoftDetailsPresenter with the screen as SoftDetailsView.
 */
@Component(dependencies = AppComponent.class, modules = SoftDetailsModule.class)
public interface SoftDetailsComponent {

    void inject(SoftDetailsActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as SoftDetailsView, the contract that also supplies RxPermissions and
         * downloadApk.
         */
        @BindsInstance
        Builder view(SoftDetailsView view);

        Builder appComponent(AppComponent appComponent);

        /**
         * Fails with IllegalStateException until both setters are called.
         */
        SoftDetailsComponent build();
    }
}
