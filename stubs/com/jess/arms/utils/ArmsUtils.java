// Stand-in for MVPArms (com.jess.arms) ArmsUtils: starting screens through AppManager, toasts, leaving the
// app, dp conversion and the AppComponent lookup. Written from this project's callers.
package com.jess.arms.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jess.arms.base.App;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;

public final class ArmsUtils {

    private ArmsUtils() {
    }

    /** Starts the intent from the current activity, or from the application in a new task. */
    public static void startActivity(@NonNull Intent intent) {
        AppManager.getAppManager().startActivity(intent);
    }

    public static void startActivity(@NonNull Class<?> activityClass) {
        AppManager.getAppManager().startActivity(activityClass);
    }

    public static void startActivity(@NonNull Activity activity, @NonNull Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }

    public static void makeText(@NonNull Context context, String text) {
        // Makes a new toast on each call; MVPArms reuses one Toast and only changes its text.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Finishes every running activity. */
    public static void exitApp() {
        AppManager.getAppManager().killAll();
    }

    public static int dip2px(@NonNull Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The AppComponent of the application the context belongs to (which must implement {@link App}). */
    @NonNull
    public static AppComponent obtainAppComponentFromContext(@NonNull Context context) {
        Preconditions.checkNotNull(context, "%s cannot be null", Context.class.getName());
        Context app = context.getApplicationContext();
        Preconditions.checkState(app instanceof App, "%s must implement %s",
                app == null ? "null" : app.getClass().getName(), App.class.getName());
        return ((App) app).getAppComponent();
    }
}
