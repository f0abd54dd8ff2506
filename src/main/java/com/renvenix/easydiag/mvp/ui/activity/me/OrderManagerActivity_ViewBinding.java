/*
 * Binds the order screen's four view fields from a root view, including the refresh layout as its
 * RefreshLayout interface type, and releases them all when unbind is called.
 */
package com.renvenix.easydiag.mvp.ui.activity.me;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class OrderManagerActivity_ViewBinding implements Unbinder {

    private OrderManagerActivity activity;

    public OrderManagerActivity_ViewBinding(OrderManagerActivity activity, View decorView) {
        this.activity = activity;
        activity.toolbarBack = Utils.findRequiredViewAsType(decorView, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
        activity.toolbarTitle = Utils.findRequiredViewAsType(decorView, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        activity.recyclerView = Utils.findRequiredViewAsType(decorView, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // Cast to the RefreshLayout interface, so the view with this id must implement it or
        // binding fails with the field name.
        activity.mRefreshLayout = Utils.findRequiredViewAsType(decorView, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);

    }

    @Override
    public void unbind() {
        OrderManagerActivity activity = this.activity;
        // A second unbind throws, because activity is set to null just below.
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.toolbarBack = null;
        activity.toolbarTitle = null;
        activity.recyclerView=null;
        activity.mRefreshLayout=null;
    }
}
