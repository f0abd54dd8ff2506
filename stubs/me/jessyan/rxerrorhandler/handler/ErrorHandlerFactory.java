// Stand-in for RxErrorHandler's me.jessyan.rxerrorhandler.handler.ErrorHandlerFactory: where errors of the
// app's Rx streams end; it logs them (the app configures no other error listener).
// Written from this project's callers.
package me.jessyan.rxerrorhandler.handler;

import android.util.Log;

import androidx.annotation.NonNull;

public class ErrorHandlerFactory {

    public static final String TAG = "RxErrorHandler";

    public void handleError(@NonNull Throwable throwable) {
        // Only logs, unlike library's ResponseErrorListener.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
