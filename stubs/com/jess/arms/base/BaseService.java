// Stand-in for MVPArms (com.jess.arms) BaseService: a Service whose onCreate calls init().
// Written from this project's callers.
package com.jess.arms.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public abstract class BaseService extends Service {

    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // MVPArms also registers EventBus here; this stub does not.
        init();
    }

    /** Not a bound service unless a subclass says otherwise. */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The service's own setup, run from onCreate. */
    public abstract void init();
}
