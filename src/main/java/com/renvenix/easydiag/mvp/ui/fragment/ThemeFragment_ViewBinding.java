/*
 * ButterKnife binder for ThemeFragment that sets the RecyclerView and refresh layout fields from
 * the inflated view and clears them again on unbind.
 */
package com.renvenix.easydiag.mvp.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ThemeFragment_ViewBinding implements Unbinder {
  private ThemeFragment target;

  public ThemeFragment_ViewBinding(ThemeFragment target, View source) {
    this.target = target;

    // Both lookups throw if the view is absent or of another type; the message names the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);

  }

  @Override
  public void unbind() {
    ThemeFragment target = this.target;
    // unbind may run only once; a second call throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mRefreshLayout = null;

  }
}
