// Stand-in for MVPArms (com.jess.arms) IPresenter. Written from this project's callers.
package com.jess.arms.mvp;

public interface IPresenter {

    /** Called once the presenter has its model and view. */
    void onStart();

    /** Called when the screen that owns the presenter is destroyed. */
    void onDestroy();
}
