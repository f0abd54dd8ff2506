// Stand-in for MVPArms (com.jess.arms) IView: the view side of an MVP screen. Written from this project's callers.
package com.jess.arms.mvp;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.Preconditions;

public interface IView {

    /** Shows the screen's loading state; screens without one keep this no-op. */
    default void showLoading() {
    }

    /** Ends the loading state that {@link #showLoading()} began. */
    default void hideLoading() {
    }

    void showMessage(@NonNull String message);

    /** Starts the given screen from the current activity (or the application, in a new task). */
    default void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

    /** Closes this view; activities override it with finish(). */
    default void killMyself() {
    }
}
