package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.AddBoxView;
import com.renvenix.easydiag.di.module.AddBoxModule;
import com.renvenix.easydiag.mvp.ui.activity.golobox.AddBoxActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects AddBoxActivity: its AddBoxPresenter with the screen as AddBoxView.
 */
@Component(dependencies = AppComponent.class, modules = AddBoxModule.class)
public interface AddBoxComponent {

    void inject(AddBoxActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as AddBoxView; null is rejected.
         */
        @BindsInstance
        Builder view(AddBoxView view);

        Builder appComponent(AppComponent appComponent);

        AddBoxComponent build();
    }
}
