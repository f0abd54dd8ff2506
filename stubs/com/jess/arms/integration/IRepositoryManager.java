// Stand-in for MVPArms (com.jess.arms) IRepositoryManager: where models obtain their Retrofit services.
// Written from this project's callers.
package com.jess.arms.integration;

import androidx.annotation.NonNull;

/**
 * Only Retrofit services here; MVPArms' interface also hands out RxCache services.
 */
public interface IRepositoryManager {

    /** The Retrofit implementation of the given API interface, made once and then reused. */
    @NonNull
    <T> T obtainRetrofitService(@NonNull Class<T> service);
}
