// Stand-in for MVPArms (com.jess.arms) RepositoryManager: creates each Retrofit service once (per API
// interface) with the component's Retrofit and hands out the same instance afterwards.
// Written from this project's callers.
package com.jess.arms.integration;

import androidx.annotation.NonNull;

import com.jess.arms.utils.Preconditions;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class RepositoryManager implements IRepositoryManager {

    private final Retrofit mRetrofit;
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    public RepositoryManager(@NonNull Retrofit retrofit) {
        this.mRetrofit = Preconditions.checkNotNull(retrofit, "%s cannot be null", Retrofit.class.getName());
    }

    @NonNull
    @Override
    public synchronized <T> T obtainRetrofitService(@NonNull Class<T> service) {
        Preconditions.checkNotNull(service, "service cannot be null");
        Object cached = mServices.get(service);
        if (cached == null) {
            cached = mRetrofit.create(service);
            mServices.put(service, cached);
        }
        return service.cast(cached);
    }
}
