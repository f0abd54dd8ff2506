/*
 * Connects AddBoxActivity's annotated view fields to the views of an inflated layout and later
 * disconnects them. The constructor looks up each id in source and assigns the view, cast to the
 * field's type, to the matching field. unbind sets every one of those fields back to null. One
 * instance serves one activity and can be unbound only once.
 */
package com.renvenix.easydiag.mvp.ui.activity.golobox;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;

public class AddBoxActivity_ViewBinding implements Unbinder {
  private AddBoxActivity target;

  public AddBoxActivity_ViewBinding(AddBoxActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field when the id is missing
    // from source or the view has a different type.
    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.temp = Utils.findRequiredViewAsType(source, R.id.temp, "field 'temp'", TextView.class);
    target.tempVin = Utils.findRequiredViewAsType(source, R.id.temp_vin, "field 'tempVin'", TextView.class);
    target.etVin = Utils.findRequiredViewAsType(source, R.id.et_vin, "field 'etVin'", EditText.class);
    target.tempPw = Utils.findRequiredViewAsType(source, R.id.temp_pw, "field 'tempPw'", TextView.class);
    target.etPw = Utils.findRequiredViewAsType(source, R.id.et_pw, "field 'etPw'", EditText.class);
    target.tvActivate = Utils.findRequiredViewAsType(source, R.id.tv_activate, "field 'tvActivate'", TextView.class);
  }

  @Override
  public void unbind() {
    AddBoxActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call hits this check and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be released while the activity object is still
    // around.
    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.tvTitleRight = null;
    target.temp = null;
    target.tempVin = null;
    target.etVin = null;
    target.tempPw = null;
    target.etPw = null;
    target.tvActivate = null;
  }
}
