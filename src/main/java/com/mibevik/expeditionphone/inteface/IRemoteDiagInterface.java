package com.mibevik.expeditionphone.inteface;

/**
 * A screen that takes part in a remote diagnosis: it closes its own dialogs when the diagnosis is
 * torn down (BaseActivity calls closeDialog before finishing).
 */
public interface IRemoteDiagInterface {
	/** Closes the dialogs this screen has open. */
	void closeDialog();
}
