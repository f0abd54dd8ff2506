// Stand-in for XPopup (com.lxj.xpopup.XPopup): its Builder makes the loading and confirm popups that the app
// uses, as real Android dialogs. Written from this project's callers.
package com.lxj.xpopup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public final class XPopup {

    private XPopup() {
    }

    public static class Builder {

        private final Context context;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /** A modal spinner; shown with show(), closed with dismiss(). */
        @NonNull
        public LoadingPopupView asLoading() {
            return new LoadingPopupView(context);
        }

        /** A dialog with the title, the content, OK and Cancel; OK calls the listener. */
        @NonNull
        public ConfirmPopupView asConfirm(@Nullable CharSequence title, @Nullable CharSequence content,
                                          @Nullable OnConfirmListener confirmListener) {
            return new ConfirmPopupView(context, title, content, confirmListener);
        }
    }
}
