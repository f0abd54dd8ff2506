/*
 * Binds the user-center screen's views into the activity's fields and clears them again. The
 * constructor looks up each id under the given root view and stores the view in the matching field
 * of the target. unbind then nulls the same fields and drops the target, so it can run only once
 * per binding.
 */
package com.renvenix.easydiag.mvp.ui.activity.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;

public class UserCenterActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; unbind sets this to null, which marks the binding as
     * spent.
     */
    private UserCenterActivity target;

    /**
     * Every lookup is required: an id missing from the layout, or a view of the wrong class, makes
     * Butter Knife throw here, naming the field in the quoted description.
     */
    public UserCenterActivity_ViewBinding(UserCenterActivity target, View source) {
        this.target = target;
        target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        target.temp1 = Utils.findRequiredViewAsType(source, R.id.temp1, "field 'temp1'", TextView.class);
        target.temp2 = Utils.findRequiredViewAsType(source, R.id.temp2, "field 'temp2'", TextView.class);
        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
        // Bound as a plain View with no cast, unlike the other fields, so any view class under
        // this id is accepted.
        target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
        target.tvWallet = Utils.findRequiredViewAsType(source, R.id.tv_wallet, "field 'tvWallet'", TextView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        target.tvOrderManager = Utils.findRequiredViewAsType(source, R.id.tv_order_manager, "field 'tvOrderManager'", TextView.class);
        target.tvBoxManager = Utils.findRequiredViewAsType(source, R.id.tv_box_manager, "field 'tvBoxManager'", TextView.class);
        target.tvDialogLog = Utils.findRequiredViewAsType(source, R.id.tv_dialog_log, "field 'tvDialogLog'", TextView.class);
        target.tvFeedBack = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tvFeedBack'", TextView.class);
        target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", TextView.class);
        target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tvAbout'", TextView.class);
        target.tvBackLogin = Utils.findRequiredViewAsType(source, R.id.tv_back_login, "field 'tvBackLogin'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        UserCenterActivity target = this.target;
        if (target == null) {
            // A second unbind call lands here because the first one already set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target first, then each view field, leaves the activity holding no
        // references into its view tree once the screen is gone.
        this.target = null;
        target.toolbarBack = null;
        target.toolbarTitle = null;
        target.tvTitleRight = null;
        target.temp1 = null;
        target.temp2 = null;
        target.imgHead = null;
        target.view = null;
        target.tvWallet = null;
        target.tvBalance = null;
        target.tvOrderManager = null;
        target.tvBoxManager = null;
        target.tvDialogLog = null;
        target.tvFeedBack = null;
        target.tvPay = null;
        target.tvAbout = null;
        target.tvBackLogin = null;
    }
}
