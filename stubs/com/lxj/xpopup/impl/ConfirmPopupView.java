// Stand-in for XPopup's com.lxj.xpopup.impl.ConfirmPopupView: an AlertDialog with the title, the content,
// OK (calls the OnConfirmListener) and Cancel. Written from this project's callers.
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {

    private final CharSequence title;
    private final CharSequence content;
    private final OnConfirmListener confirmListener;

    public ConfirmPopupView(@NonNull Context context, @Nullable CharSequence title, @Nullable CharSequence content,
                            @Nullable OnConfirmListener confirmListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
    }

    @NonNull
    @Override
    protected Dialog createDialog(@NonNull Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
