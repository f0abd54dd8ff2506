package com.renvenix.easydiag.mvp.ui.activity.software;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;

/**
 * Binds the 22 views of SoftDetailsActivity (its @BindView fields); each is required, so a missing
 * id or a view of the wrong type throws here.
 */
public class SoftDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which marks the bindings as cleared.
   */
  private SoftDetailsActivity target;

  /**
   * Runs once per bind. Each lookup searches source for the id and casts the view to the given
   * class, so a layout change that swaps a view's type breaks here, not later.
   */
  public SoftDetailsActivity_ViewBinding(SoftDetailsActivity target, View source) {
    this.target = target;

    target.tvUpdataInfo = Utils.findRequiredViewAsType(source, R.id.tv_updata_info, "field 'tvUpdataInfo'", TextView.class);
    target.tvSoftInfo = Utils.findRequiredViewAsType(source, R.id.tv_soft_info, "field 'tvSoftInfo'", TextView.class);
    target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'tvNotes'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.temp1 = Utils.findRequiredViewAsType(source, R.id.temp1, "field 'temp1'", TextView.class);
    target.temp = Utils.findRequiredViewAsType(source, R.id.temp, "field 'temp'", TextView.class);
    target.tvSoftName = Utils.findRequiredViewAsType(source, R.id.tv_soft_name, "field 'tvSoftName'", TextView.class);
    target.tvSoftVersion = Utils.findRequiredViewAsType(source, R.id.tv_soft_version, "field 'tvSoftVersion'", TextView.class);
    target.tvSoftSize = Utils.findRequiredViewAsType(source, R.id.tv_soft_size, "field 'tvSoftSize'", TextView.class);
    target.tvTimeLeft = Utils.findRequiredViewAsType(source, R.id.tv_time_left, "field 'tvTimeLeft'", TextView.class);
    target.tvPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'tvPayStatus'", TextView.class);
    target.clyUpdata = Utils.findRequiredViewAsType(source, R.id.clyUpdata, "field 'clyUpdata'", ConstraintLayout.class);
    // The field's name says RelativeLayout, but the view is cast to ConstraintLayout, so in the
    // layout the id rlyPay must be a ConstraintLayout.
    target.rlyPay = Utils.findRequiredViewAsType(source, R.id.rlyPay, "field 'rlyPay'", ConstraintLayout.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // view2 and view1 are fetched untyped, so any View type is accepted for these ids.
    target.view2 = Utils.findRequiredView(source, R.id.view_2, "field 'view2'");
    target.view1 = Utils.findRequiredView(source, R.id.view_1, "field 'view1'");
    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
    target.tvDiag = Utils.findRequiredViewAsType(source, R.id.tv_diag, "field 'tvDiag'", TextView.class);
    target.downloadPb = Utils.findRequiredViewAsType(source, R.id.download_pb, "field 'downloadPb'", ProgressBar.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
  }

  @Override
  public void unbind() {
    SoftDetailsActivity target = this.target;
    // A second unbind throws, because target is cleared on the line below before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field means the activity no longer holds any of the views after unbind.
    target.tvUpdataInfo = null;
    target.tvSoftInfo = null;
    target.tvNotes = null;
    target.tvMoney = null;
    target.tvUnit = null;
    target.temp1 = null;
    target.temp = null;
    target.tvSoftName = null;
    target.tvSoftVersion = null;
    target.tvSoftSize = null;
    target.tvTimeLeft = null;
    target.tvPayStatus = null;
    target.clyUpdata = null;
    target.rlyPay = null;
    target.tvProgress = null;
    target.toolbarTitle = null;
    target.view2 = null;
    target.view1 = null;
    target.toolbarBack = null;
    target.tvDiag = null;
    target.downloadPb = null;
    target.tvTitleRight = null;
  }
}
