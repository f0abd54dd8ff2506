/*
 * Connects MainActivity's view fields to the inflated layout. The constructor looks up each layout
 * id in the source view, checks its type and writes it into the matching field of the target
 * activity. unbind reverses this by clearing the target reference and every field, and it may run
 * only once per binding.
 */
package com.renvenix.easydiag.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.ui.widget.banner.Banner;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value marks the bindings as cleared.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type. The
    // quoted field name identifies the field in that error.
    target.temp1 = Utils.findRequiredViewAsType(source, R.id.temp1, "field 'temp1'", TextView.class);
    target.temp2 = Utils.findRequiredViewAsType(source, R.id.temp2, "field 'temp2'", TextView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.tvDiag1 = Utils.findRequiredViewAsType(source, R.id.tv_diag1, "field 'tvDiag1'", TextView.class);
    target.tvDiag2 = Utils.findRequiredViewAsType(source, R.id.tv_diag2, "field 'tvDiag2'", TextView.class);
    target.tvDiag3 = Utils.findRequiredViewAsType(source, R.id.tv_diag3, "field 'tvDiag3'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.imgtemp = Utils.findRequiredViewAsType(source, R.id.imgtemp, "field 'imgtemp'", ImageView.class);
    target.temp = Utils.findRequiredViewAsType(source, R.id.temp, "field 'temp'", TextView.class);
    target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", TextView.class);
    target.rlyDontPay = Utils.findRequiredViewAsType(source, R.id.rly_dont_pay, "field 'rlyDontPay'", RelativeLayout.class);
    // The root layout, with id activity_main, is bound to the field cly.
    target.cly = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'cly'", ConstraintLayout.class);
    target.tvBoxInfo = Utils.findRequiredViewAsType(source, R.id.tv_box_info, "field 'tvBoxInfo'", TextView.class);
    target.tvBoxManager = Utils.findRequiredViewAsType(source, R.id.tv_box_manager, "field 'tvBoxManager'", TextView.class);
    target.rlyBox = Utils.findRequiredViewAsType(source, R.id.rly_box, "field 'rlyBox'", RelativeLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    // MainActivity.initViews later replaces this field with its own findViewById lookup of the
    // same id.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call to unbind throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field stops the activity from keeping references to its views after unbind.
    target.temp1 = null;
    target.temp2 = null;
    target.imgHead = null;
    target.tvDiag1 = null;
    target.tvDiag2 = null;
    target.tvDiag3 = null;
    target.tvHint = null;
    target.tvMore = null;
    target.recyclerView = null;
    target.imgtemp = null;
    target.temp = null;
    target.tvPay = null;
    target.rlyDontPay = null;
    target.cly = null;
    target.tvBoxInfo = null;
    target.tvBoxManager = null;
    target.rlyBox = null;
    target.banner = null;
    target.mRefreshLayout = null;
  }
}
