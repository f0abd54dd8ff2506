// Stand-in for MVPArms (com.jess.arms) BaseModel: gives a model the repository manager through which it
// obtains its Retrofit services. Written from this project's callers.
package com.jess.arms.mvp;

import com.jess.arms.integration.IRepositoryManager;

/**
 * Not a LifecycleObserver here, unlike MVPArms' BaseModel.
 */
public class BaseModel implements IModel {

    protected IRepositoryManager mRepositoryManager;

    public BaseModel(IRepositoryManager repositoryManager) {
        this.mRepositoryManager = repositoryManager;
    }

    @Override
    public void onDestroy() {
        mRepositoryManager = null;
    }
}
