// Stand-in for MVPArms (com.jess.arms) IActivity: the steps that BaseActivity runs in onCreate.
// Written from this project's callers.
package com.jess.arms.base.delegate;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jess.arms.di.component.AppComponent;

/**
 * This lacks MVPArms' useEventBus and useFragment.
 */
public interface IActivity {

    /** Builds the screen's Dagger component on the AppComponent and injects the activity. */
    void setupActivityComponent(@NonNull AppComponent appComponent);

    /** Returns the layout to show, or 0 when the activity sets its content itself. */
    int initView(@Nullable Bundle savedInstanceState);

    /** Runs after the layout is set, the views are bound and the presenter is injected. */
    void initData(@Nullable Bundle savedInstanceState);
}
