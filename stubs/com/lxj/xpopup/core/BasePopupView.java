// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView: a popup backed by an Android dialog that is made
// on the first show(). show() and dismiss() may be called from any thread; they run on the main thread.
// Written from this project's callers.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public abstract class BasePopupView {

    protected final Context context;
    private Dialog dialog;

    protected BasePopupView(@NonNull Context context) {
        this.context = context;
    }

    /** Makes the dialog that this popup shows. */
    @NonNull
    protected abstract Dialog createDialog(@NonNull Context context);

    public BasePopupView show() {
        onMainThread(() -> {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            Activity activity = activityOf(context);
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return;
            }
            if (dialog == null) {
                dialog = createDialog(context);
            }
            dialog.show();
        });
        return this;
    }

    public void dismiss() {
        onMainThread(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    private static void onMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    private static Activity activityOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
