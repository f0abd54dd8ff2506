/*
 * Makes the application object the owner of app-wide setup and of an AppLifecycles delegate.
 * attachBaseContext creates the delegate, and onCreate and onTerminate forward to it.
 * getAppComponent reads the dependency component from that delegate. onCreate also stores the
 * application context and this object in static fields, then runs the initializer classes,
 * multidex install, module setup and analytics configuration in that order.
 */
package com.renvenix.easydiag.mvp.ui;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.renvenix.easydiag.app.utils.ModuleInitializer;
import com.renvenix.easydiag.app.utils.AppInitializer;
import com.jess.arms.base.App;
import com.jess.arms.base.delegate.AppDelegate;
import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.utils.Preconditions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Application entry point. It implements App so that getAppComponent() can be obtained from the application
 * object itself.
 */
public class MyApplication extends MultiDexApplication implements App {

    //全局Context，原理是因为Application类是应用最先运行的，所以在此处赋值，全局即可调用
    public static Context appContext;
    /**
     * Created in attachBaseContext, which runs before onCreate, and used by every later lifecycle
     * callback and by getAppComponent.
     */
    private AppLifecycles mAppDelegate;

    private static MyApplication instance;

    /**
     * Returns the object stored in instance by onCreate, with a lock on the class around the check
     * and assignment.
     */
    public static MyApplication getInstance() {
        synchronized (MyApplication.class) {
            if (instance == null) {
                instance = new MyApplication();
            }
            return instance;
        }
    }

    private void initModules(){
        ModuleInitializer.getInstance().init(this);
    }


    @Override
    public com.jess.arms.di.component.AppComponent getAppComponent() {
        // Fails fast with a message if this is called before attachBaseContext has created the
        // delegate, or if the delegate does not implement App.
        Preconditions.checkNotNull(mAppDelegate, "%s cannot be null", AppDelegate.class.getName());
        Preconditions.checkState(mAppDelegate instanceof App, "%s must be implements %s", AppDelegate.class.getName(), App.class.getName());
        return ((App) mAppDelegate).getAppComponent();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The null check keeps one delegate if attachBaseContext runs more than once.
        if (mAppDelegate == null) {
            mAppDelegate = new AppDelegate(base);
        }
        mAppDelegate.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mAppDelegate != null) {
            mAppDelegate.onCreate(this);
        }
        //刚刚说到的赋值
        appContext = getApplicationContext();
        // From here on, getInstance returns this running application object.
        instance = this;

        //AppInitializer初始化
        AppInitializer.getInstance().init(appContext);

        //AppInitializer初始化后
        //开启multidex分包
        MultiDex.install(this);
        initModules();

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mAppDelegate != null) {
            mAppDelegate.onTerminate(this);
        }
    }
}
