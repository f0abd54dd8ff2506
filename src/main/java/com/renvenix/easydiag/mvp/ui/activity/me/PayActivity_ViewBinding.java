/*
 * Connects the recharge screen's eight view fields to views under a root view, and sets them back
 * to null on unbind so the activity stops holding them. Unbind may be called at most once.
 */
package com.renvenix.easydiag.mvp.ui.activity.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;

public class PayActivity_ViewBinding implements Unbinder {

    private PayActivity activity;

    public PayActivity_ViewBinding(PayActivity activity, View decorView) {
        this.activity = activity;
        // Each lookup throws an exception naming the field if the id is absent or the view has a
        // different type.
        activity.toolbarBack = Utils.findRequiredViewAsType(decorView, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
        activity.toolbarTitle = Utils.findRequiredViewAsType(decorView, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        activity.tvTitleRight = Utils.findRequiredViewAsType(decorView, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        activity.tempPay = Utils.findRequiredViewAsType(decorView, R.id.temp_pay, "field 'tempPay'", TextView.class);
        activity.recyclerView = Utils.findRequiredViewAsType(decorView, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        activity.tempPayType = Utils.findRequiredViewAsType(decorView, R.id.temp_pay_type, "field 'tempPayType'", TextView.class);
        activity.imgPay = Utils.findRequiredViewAsType(decorView, R.id.img_pay, "field 'imgPay'", ImageView.class);
        activity.tvPay = Utils.findRequiredViewAsType(decorView, R.id.tv_pay, "field 'tvPay'", TextView.class);
    }

    @Override
    public void unbind() {
        PayActivity activity = this.activity;
        // A second unbind throws, since activity is cleared just below.
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        // The fields are cleared through the local copy, after the binding's own reference has
        // been dropped.
        activity.toolbarBack = null;
        activity.toolbarTitle = null;
        activity.tvTitleRight = null;
        activity.tempPay = null;
        activity.recyclerView = null;
        activity.tempPayType = null;
        activity.imgPay = null;
        activity.tvPay = null;
    }
}
