// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions): checks runtime permissions and asks
// for the missing ones through the activity's ActivityResultRegistry (the system permission dialog).
// Written from this project's callers.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

public class RxPermissions {

    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private final FragmentActivity mActivity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.mActivity = activity;
    }

    public boolean isGranted(@NonNull String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits once, true when every permission is granted, then completes. Missing permissions are asked for
     * first; the answer comes when the user (or a test) answers the permission request.
     */
    @NonNull
    public Observable<Boolean> request(@NonNull final String... permissions) {
        return Observable.create(emitter -> {
            Runnable ask = () -> {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
                // The library asks through a headless fragment. This stub instead registers a
                // one-off key on the activity's result registry and unregisters it after the
                // answer or on dispose.
                launcher.set(mActivity.getActivityResultRegistry().register(
                        "rxpermissions#" + REQUESTS.incrementAndGet(),
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        (Map<String, Boolean> result) -> {
                            launcher.get().unregister();
                            boolean all = true;
                            for (String permission : missing) {
                                all &= Boolean.TRUE.equals(result.get(permission)) || isGranted(permission);
                            }
                            emitter.onNext(all);
                            emitter.onComplete();
                        }));
                emitter.setCancellable(() -> launcher.get().unregister());
                launcher.get().launch(missing.toArray(new String[0]));
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ask.run();
            } else {
                new Handler(Looper.getMainLooper()).post(ask);
            }
        });
    }
}
