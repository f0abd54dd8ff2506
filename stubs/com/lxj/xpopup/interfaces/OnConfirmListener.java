// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnConfirmListener. Written from this project's callers.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {

    /** Called when the user presses OK in a confirm popup. */
    void onConfirm();
}
