package com.renvenix.easydiag.app.utils;

import android.Manifest;
import android.os.Build;

import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Asks for the storage permissions that software downloads and documents need, then calls back.
 * From Android 13 (API 33) these permissions no longer exist for the app (targetSdk 34): there is
 * nothing to ask and the callback is told granted.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * onGranted once every permission is granted (at once when they already are), onDenied when
     * one is refused. A failure of the request goes to the error handler (or the view's message)
     * and counts as refused.
     */
    public static void requestPermissions(PermissionCallback callback, RxPermissions rxPermissions, IView view, RxErrorHandler errorHandler) {
        // Must stay before the null check: on API 33+ the callback is told granted even without an
        // RxPermissions instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            callback.onGranted();
            return;
        }
        if (rxPermissions == null) {
            callback.onDenied();
            return;
        }
        // request emits one combined result, true only if both permissions are granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        callback.onGranted();
                    } else {
                        callback.onDenied();
                    }
                }, throwable -> {
                    if (errorHandler != null) {
                        // The error handler takes precedence. The view shows the message only when
                        // there is no handler and the message is non-null.
                        errorHandler.getHandlerFactory().handleError(throwable);
                    } else if (view != null && throwable.getMessage() != null) {
                        view.showMessage(throwable.getMessage());
                    }
                    callback.onDenied();
                });
    }
}
