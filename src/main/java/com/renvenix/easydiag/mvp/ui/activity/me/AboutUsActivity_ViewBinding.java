/*
 * Connects the about screen's six annotated view fields to views found under a root view, and sets
 * them back to null on unbind so the activity stops holding them.
 */
package com.renvenix.easydiag.mvp.ui.activity.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.ui.widget.CircleProgressBar;

public class AboutUsActivity_ViewBinding implements Unbinder {

    /**
     * Becomes null after unbind, and that null is how a second unbind is detected.
     */
    private AboutUsActivity activity;

    public AboutUsActivity_ViewBinding(AboutUsActivity activity, View decorView) {
        this.activity = activity;
        // Each lookup throws an exception naming the field if the id is missing from the layout or
        // the view has another type, so a layout mismatch shows up as soon as binding runs.
        activity.toolbarBack = Utils.findRequiredViewAsType(decorView, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
        activity.toolbarTitle = Utils.findRequiredViewAsType(decorView, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        activity.tvTitleRight = Utils.findRequiredViewAsType(decorView, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        activity.imgLogo = Utils.findRequiredViewAsType(decorView, R.id.img_logo, "field 'imgLogo'", ImageView.class);
        activity.tvVersionName = Utils.findRequiredViewAsType(decorView, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
        activity.progressBar = Utils.findRequiredViewAsType(decorView, R.id.progress_bar, "field 'progressBar'", CircleProgressBar.class);
    }

    @Override
    public void unbind() {
        AboutUsActivity activity = this.activity;
        // Guards against unbinding twice.
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped first, and the fields are then cleared through the local copy.
        this.activity = null;
        activity.toolbarBack = null;
        activity.toolbarTitle = null;
        activity.tvTitleRight = null;
        activity.imgLogo = null;
        activity.tvVersionName = null;
        activity.progressBar =null;
    }
}
