/*
 * Assigns BoxManagerActivity's five annotated view fields from an inflated layout and clears them
 * in unbind. Each lookup checks that the id exists and casts the view to the field's type. One
 * instance can be unbound only once.
 */
package com.renvenix.easydiag.mvp.ui.activity.golobox;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class BoxManagerActivity_ViewBinding implements Unbinder {
  private BoxManagerActivity target;

  public BoxManagerActivity_ViewBinding(BoxManagerActivity target, View source) {
    this.target = target;

    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.imgAdd = Utils.findRequiredViewAsType(source, R.id.img_add, "field 'imgAdd'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The view found here is cast to the RefreshLayout interface, so the layout must use a view
    // that implements it.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    BoxManagerActivity target = this.target;
    // Clearing target first makes a repeat unbind throw rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.imgAdd = null;
    target.recyclerView = null;
    target.mRefreshLayout = null;
  }
}
