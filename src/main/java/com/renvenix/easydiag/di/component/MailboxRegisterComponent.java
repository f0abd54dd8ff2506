package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.MailboxRegisterView;
import com.renvenix.easydiag.di.module.MailboxRegisterModule;
import com.renvenix.easydiag.mvp.ui.activity.start.MailboxRegisterActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects MailboxRegisterActivity: its MailboxRegisterPresenter with the screen as MailboxRegisterView.
 */
@Component(dependencies = AppComponent.class, modules = MailboxRegisterModule.class)
public interface MailboxRegisterComponent {

    void inject(MailboxRegisterActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as MailboxRegisterView for the presenter; null is rejected.
         */
        @BindsInstance
        Builder view(MailboxRegisterView view);

        Builder appComponent(AppComponent appComponent);

        MailboxRegisterComponent build();
    }
}
