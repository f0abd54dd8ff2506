/*
 * Binds the verification-code screen's toolbar, text labels, PhoneCode input and TimeButton into a
 * LoginPhoneCodeActivity, and clears them on unbind. The constructor resolves each id within the
 * source view and casts it to the field's type. unbind drops the activity reference first, then
 * nulls every field, so the activity keeps no views afterwards. Construction requires every id in
 * the layout.
 */
package com.renvenix.easydiag.mvp.ui.activity.start;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.ui.widget.PhoneCode;
import com.renvenix.easydiag.mvp.ui.widget.TimeButton;

public class LoginPhoneCodeActivity_ViewBinding implements Unbinder {
  private LoginPhoneCodeActivity target;

  public LoginPhoneCodeActivity_ViewBinding(LoginPhoneCodeActivity target, View source) {
    this.target = target;

    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.temp1 = Utils.findRequiredViewAsType(source, R.id.temp1, "field 'temp1'", TextView.class);
    target.tvToMailBox = Utils.findRequiredViewAsType(source, R.id.tv_to_mailBox, "field 'tvToMailBox'", TextView.class);
    target.temp2 = Utils.findRequiredViewAsType(source, R.id.temp2, "field 'temp2'", TextView.class);
    // PhoneCode and TimeButton are the app's own widget classes. The layout view with each id must
    // be an instance of them, or the lookup fails.
    target.MailBoxCode = Utils.findRequiredViewAsType(source, R.id.MailBoxCode, "field 'MailBoxCode'", PhoneCode.class);
    target.timeButton = Utils.findRequiredViewAsType(source, R.id.timeButton, "field 'timeButton'", TimeButton.class);
    target.tvInputStatus = Utils.findRequiredViewAsType(source, R.id.tv_input_status, "field 'tvInputStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginPhoneCodeActivity target = this.target;
    // A second unbind throws, because the reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.tvTitleRight = null;
    target.temp1 = null;
    target.tvToMailBox = null;
    target.temp2 = null;
    target.MailBoxCode = null;
    target.timeButton = null;
    target.tvInputStatus = null;
  }
}
