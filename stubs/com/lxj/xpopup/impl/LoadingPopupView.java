// Stand-in for XPopup's com.lxj.xpopup.impl.LoadingPopupView: a dialog with an indeterminate spinner that the
// user cannot close by touching outside. Written from this project's callers.
package com.lxj.xpopup.impl;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class LoadingPopupView extends BasePopupView {

    public LoadingPopupView(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected Dialog createDialog(@NonNull Context context) {
        Dialog dialog = new Dialog(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        FrameLayout content = new FrameLayout(context);
        content.setPadding(padding, padding, padding, padding);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        content.addView(spinner);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
