// Stand-in for MVPArms (com.jess.arms) AppLifecycles: the Application callbacks that the application passes
// on to its delegate. Written from this project's callers.
package com.jess.arms.base.delegate;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

public interface AppLifecycles {

    void attachBaseContext(@NonNull Context base);

    void onCreate(@NonNull Application application);

    void onTerminate(@NonNull Application application);
}
