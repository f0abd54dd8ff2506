package com.renvenix.easydiag.di.component;

import com.renvenix.easydiag.contract.view.FeedbackView;
import com.renvenix.easydiag.di.module.FeedbackModule;
import com.renvenix.easydiag.mvp.ui.activity.me.FeedbackActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Injects FeedbackActivity: its FeedbackPresenter with the screen as FeedbackView.
 */
@Component(dependencies = AppComponent.class, modules = FeedbackModule.class)
public interface FeedbackComponent {

    void inject(FeedbackActivity activity);

    @Component.Builder
    interface Builder {

        /**
         * Binds the screen as FeedbackView; it is named activity but takes the view contract.
         */
        @BindsInstance
        Builder activity(FeedbackView view);

        /**
         * Must be set before build(), which otherwise throws IllegalStateException.
         */
        Builder appComponent(AppComponent appComponent);

        FeedbackComponent build();
    }
}
