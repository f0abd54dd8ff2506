package com.renvenix.easydiag.app.utils;

import android.app.Application;
import android.util.Log;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Library set-up at app start. RxJava: a request that fails after its screen has gone (its
 * subscription disposed) is logged instead of ending the process; other errors go on to the
 * thread's uncaught-exception handler as before.
 */
public class ModuleInitializer {
    private static final ModuleInitializer INSTANCE = new ModuleInitializer();

    public static ModuleInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable instanceof UndeliverableException) {
                Log.w("ModuleInitializer", "request failed after its screen was gone: " + throwable.getCause());
                return;
            }
            Thread thread = Thread.currentThread();
            if (thread.getUncaughtExceptionHandler() != null) {
                thread.getUncaughtExceptionHandler().uncaughtException(thread, throwable);
            }
        });
    }
}
