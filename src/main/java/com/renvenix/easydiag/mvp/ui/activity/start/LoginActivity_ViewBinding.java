/*
 * Binds the login screen's views into the fields of a LoginActivity and clears them again,
 * implementing ButterKnife's Unbinder. The constructor looks up each view id inside the given
 * source view and assigns it to the matching field. unbind nulls the same fields, so the activity
 * holds no view references afterwards. The binding must be built with a source that contains every
 * id, and unbind may be called at most once.
 */
package com.renvenix.easydiag.mvp.ui.activity.start;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Each required lookup fails at bind time if the id is missing from source or the view is not of
   * the named class. The quoted field name appears in that error.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etMailbox = Utils.findRequiredViewAsType(source, R.id.et_mailbox, "field 'etMailbox'", EditText.class);
    // view1 and view2 are bound as plain View with no cast, so a view of any type with these ids
    // is accepted.
    target.view1 = Utils.findRequiredView(source, R.id.view_1, "field 'view1'");
    target.etPw = Utils.findRequiredViewAsType(source, R.id.et_pw, "field 'etPw'", EditText.class);
    target.view2 = Utils.findRequiredView(source, R.id.view_2, "field 'view2'");
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.tvForgetPw = Utils.findRequiredViewAsType(source, R.id.tv_forget_pw, "field 'tvForgetPw'", TextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", TextView.class);
    target.toRegister = Utils.findRequiredViewAsType(source, R.id.to_register, "field 'toRegister'", TextView.class);
    target.imgDeleteEmail = Utils.findRequiredViewAsType(source, R.id.img_delete_email, "field 'imgDeleteEmail'", ImageView.class);
    target.imgDeletePw = Utils.findRequiredViewAsType(source, R.id.img_delete_pw, "field 'imgDeletePw'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding itself no longer points at the activity.
    this.target = null;

    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.tvTitleRight = null;
    target.tvTitle = null;
    target.etMailbox = null;
    target.view1 = null;
    target.etPw = null;
    target.view2 = null;
    target.checkbox = null;
    target.tvForgetPw = null;
    target.btnLogin = null;
    target.toRegister = null;
    target.imgDeleteEmail = null;
    target.imgDeletePw = null;
  }
}
