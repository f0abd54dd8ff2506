// Stand-in for MVPArms (com.jess.arms) IModel: the data side of an MVP screen. Written from this project's callers.
package com.jess.arms.mvp;

public interface IModel {

    /** Releases what the model holds; called by the presenter's onDestroy. */
    void onDestroy();
}
