// Stand-in for MVPArms (com.jess.arms) BasePresenter: holds the model and the view of one screen and
// releases both when the screen goes away. Written from this project's callers.
package com.jess.arms.mvp;

import com.jess.arms.utils.Preconditions;

public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {

    protected final String TAG = getClass().getSimpleName();
    protected M mModel;
    protected V mRootView;

    public BasePresenter(M model, V rootView) {
        Preconditions.checkNotNull(model, "%s cannot be null", IModel.class.getName());
        Preconditions.checkNotNull(rootView, "%s cannot be null", IView.class.getName());
        this.mModel = model;
        this.mRootView = rootView;
        onStart();
    }

    @Override
    public void onStart() {
    }

    /** Destroys the model and lets go of model and view, so that a late callback sees null. */
    @Override
    public void onDestroy() {
        // There is no CompositeDisposable here, so pending Rx calls are not disposed, unlike
        // MVPArms.
        if (mModel != null) {
            mModel.onDestroy();
        }
        this.mModel = null;
        this.mRootView = null;
    }
}
