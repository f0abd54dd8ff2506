// Stand-in for MVPArms (com.jess.arms) AppManager: the list of running activities (fed by AppDelegate's
// lifecycle callbacks) with the current one, starting screens from there and finishing them by class.
// Written from this project's callers.
package com.jess.arms.integration;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AppManager {

    private static volatile AppManager sAppManager;

    private final List<Activity> mActivityList = new ArrayList<>();
    private Application mApplication;
    private Activity mCurrentActivity;

    private AppManager() {
    }

    @NonNull
    public static AppManager getAppManager() {
        if (sAppManager == null) {
            synchronized (AppManager.class) {
                if (sAppManager == null) {
                    sAppManager = new AppManager();
                }
            }
        }
        return sAppManager;
    }

    /** Remembers the application, used to start screens when no activity runs. */
    @NonNull
    public synchronized AppManager init(@NonNull Application application) {
        if (mApplication != application) { // a new process: the screens of the old one are gone
            mActivityList.clear();
            mCurrentActivity = null;
        }
        mApplication = application;
        return this;
    }

    public synchronized void addActivity(@NonNull Activity activity) {
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public synchronized void removeActivity(@NonNull Activity activity) {
        mActivityList.remove(activity);
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    public synchronized void setCurrentActivity(@Nullable Activity activity) {
        mCurrentActivity = activity;
    }

    /** The resumed activity, or null while none is in the foreground. */
    @Nullable
    public synchronized Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /** The current activity, else the most recently created one that is not finishing. */
    @Nullable
    public synchronized Activity getTopActivity() {
        // Unlike MVPArms, which returns the last activity in its list, this prefers the current
        // activity and skips finishing ones.
        if (mCurrentActivity != null && !mCurrentActivity.isFinishing()) {
            return mCurrentActivity;
        }
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            Activity activity = mActivityList.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** Starts the intent from the top activity, or from the application in a new task. */
    public void startActivity(@NonNull Intent intent) {
        Activity top = getTopActivity();
        if (top != null) {
            top.startActivity(intent);
            return;
        }
        Context context = application();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startActivity(@NonNull Class<?> activityClass) {
        Activity top = getTopActivity();
        startActivity(new Intent(top != null ? top : application(), activityClass));
    }

    /** Finishes every running activity of the given class. */
    public void killActivity(@NonNull Class<?> activityClass) {
        // Finished activities stay listed until removeActivity; MVPArms' killActivity also removes
        // them from the list.
        for (Activity activity : snapshot()) {
            if (activity.getClass().equals(activityClass)) {
                activity.finish();
            }
        }
    }

    /** Finishes every running activity. */
    public void killAll() {
        for (Activity activity : snapshot()) {
            activity.finish();
        }
    }

    /** Finishes every running activity except those of the given classes. */
    public void killAll(Class<?>... excludeActivityClasses) {
        List<Class<?>> excluded = excludeActivityClasses == null
                ? new ArrayList<>() : Arrays.asList(excludeActivityClasses);
        for (Activity activity : snapshot()) {
            if (!excluded.contains(activity.getClass())) {
                activity.finish();
            }
        }
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(mActivityList);
    }

    private synchronized Application application() {
        if (mApplication == null) {
            throw new IllegalStateException("AppManager has no application: AppDelegate#onCreate has not run");
        }
        return mApplication;
    }
}
