// Stand-in for MVPArms (com.jess.arms) IFragment: the steps that BaseFragment runs.
// Written from this project's callers.
package com.jess.arms.base.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jess.arms.di.component.AppComponent;

/**
 * This lacks MVPArms' useEventBus and setData.
 */
public interface IFragment {

    /** Builds the fragment's Dagger component on the AppComponent and injects the fragment. */
    void setupFragmentComponent(@NonNull AppComponent appComponent);

    /** Creates the fragment's view. */
    View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /** Runs once the view exists and is bound. */
    void initData(@Nullable Bundle savedInstanceState);
}
