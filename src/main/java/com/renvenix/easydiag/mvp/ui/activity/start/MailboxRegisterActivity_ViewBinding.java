/*
 * Looks up the mailbox registration screen's views in a root view and stores them in the
 * activity's fields, then clears those fields when asked. Every lookup is a required one, so the
 * constructor needs the full layout to be present in source. The instance keeps the activity only
 * between the constructor and one call to unbind.
 */
package com.renvenix.easydiag.mvp.ui.activity.start;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.easydiag.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MailboxRegisterActivity_ViewBinding implements Unbinder {
    /**
     * Each required lookup throws IllegalStateException naming the quoted field when the id is
     * missing from source. The typed lookups also fail when the view is not of the given class, so
     * any layout change must keep each id and view type used here.
     */
    public MailboxRegisterActivity_ViewBinding(MailboxRegisterActivity target, View source) {
        this.target = target;

        target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.etMailbox = Utils.findRequiredViewAsType(source, R.id.et_mailbox, "field 'etMailbox'", EditText.class);
        target.view1 = Utils.findRequiredView(source, R.id.view_1, "field 'view1'");
        target.etInputPw = Utils.findRequiredViewAsType(source, R.id.et_input_pw, "field 'etInputPw'", EditText.class);
        target.view2 = Utils.findRequiredView(source, R.id.view_2, "field 'view2'");
        target.etInputAgainPw = Utils.findRequiredViewAsType(source, R.id.et_input_again_pw, "field 'etInputAgainPw'", EditText.class);
        target.view3 = Utils.findRequiredView(source, R.id.view_3, "field 'view3'");
        // The view with id btn_mailbox_register is stored in tvGetPhoneCode, so code that uses
        // that field acts on the register button.
        target.tvGetPhoneCode = Utils.findRequiredViewAsType(source, R.id.btn_mailbox_register, "field 'tvGetPhoneCode'", TextView.class);
        target.imgDeleteEmail = Utils.findRequiredViewAsType(source, R.id.mailbox_register_img_delete_email, "field 'imgDeleteEmail'", ImageView.class);
        target.imgDeletePw = Utils.findRequiredViewAsType(source, R.id.mailbox_register_img_delete_pw, "field 'imgDeletePw'", ImageView.class);
        target.imgDeleteAgainPw = Utils.findRequiredViewAsType(source, R.id.mailbox_register_img_delete_again_pw, "field 'imgDeleteAgainPw'", ImageView.class);
    }

    @Override
    public void unbind() {
        MailboxRegisterActivity target = this.target;
        // Nulling this.target next makes unbind a one-time call: a second call throws here and
        // never reaches the activity's fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarBack = null;
        target.title = null;
        target.etMailbox = null;
        target.view1 = null;
        target.etInputPw = null;
        target.view2 = null;
        target.etInputAgainPw = null;
        target.view3 = null;
        target.tvGetPhoneCode = null;
        target.imgDeleteEmail = null;
        target.imgDeletePw = null;
        target.imgDeleteAgainPw = null;
    }

    /**
     * Set by the constructor and nulled by unbind; the guard in unbind uses its null state to
     * detect a repeated call.
     */
    private MailboxRegisterActivity target;
}
