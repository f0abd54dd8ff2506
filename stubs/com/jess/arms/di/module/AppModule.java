// Stand-in for MVPArms (com.jess.arms) AppModule: provides the application-wide objects of AppComponent.
// Each is made once per component (the module instance keeps it). Written from this project's callers.
package com.jess.arms.di.module;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.Module;
import dagger.Provides;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@Module
public class AppModule {

    private Gson gson;
    private RxErrorHandler rxErrorHandler;
    private ImageLoader imageLoader;

    @Provides
    synchronized Gson provideGson() {
        if (gson == null) {
            // A plain Gson; MVPArms builds it with GsonBuilder and an optional GsonConfiguration.
            gson = new Gson();
        }
        return gson;
    }

    @Provides
    AppManager provideAppManager(Application application) {
        return AppManager.getAppManager().init(application);
    }

    @Provides
    synchronized RxErrorHandler provideRxErrorHandler() {
        if (rxErrorHandler == null) {
            rxErrorHandler = new RxErrorHandler();
        }
        return rxErrorHandler;
    }

    @Provides
    synchronized ImageLoader provideImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        return imageLoader;
    }
}
