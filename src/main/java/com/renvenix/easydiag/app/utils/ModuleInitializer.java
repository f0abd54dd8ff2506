package com.renvenix.easydiag.app.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.renvenix.easydiag.R;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Library set-up at app start. RxJava: a request that fails after its screen has gone (its
 * subscription disposed) is logged instead of ending the process; other errors go on to the
 * thread's uncaught-exception handler as before. Screens: the back arrow of a screen's title bar
 * (toolbar_back) goes back unless the screen handles it itself.
 */
public class ModuleInitializer {
    private static final ModuleInitializer INSTANCE = new ModuleInitializer();

    public static ModuleInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // This replaces any global RxJava error handler set before; only one exists per process.
        RxJavaPlugins.setErrorHandler(throwable -> {
            // UndeliverableException wraps an error that arrived after the subscriber was
            // disposed. Its cause is the real error.
            if (throwable instanceof UndeliverableException) {
                Log.w("ModuleInitializer", "request failed after its screen was gone: " + throwable.getCause());
                return;
            }
            Thread thread = Thread.currentThread();
            // When the thread has no handler, the error is dropped without a log.
            if (thread.getUncaughtExceptionHandler() != null) {
                thread.getUncaughtExceptionHandler().uncaughtException(thread, throwable);
            }
        });
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Looked up on every start, since the content is set in onCreate. Screens without
                // toolbar_back are skipped.
                View back = activity.findViewById(R.id.toolbar_back);
                // A listener the screen set itself is kept. After the first start, ours counts as
                // one, so it is not added twice.
                if (back != null && !back.hasOnClickListeners()) {
                    back.setOnClickListener(v -> activity.onBackPressed());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
