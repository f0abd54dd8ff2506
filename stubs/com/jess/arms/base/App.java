// Stand-in for MVPArms (com.jess.arms) App: what an Application implements to hand out the AppComponent.
// Written from this project's callers.
package com.jess.arms.base;

import androidx.annotation.NonNull;

import com.jess.arms.di.component.AppComponent;

public interface App {

    @NonNull
    AppComponent getAppComponent();
}
