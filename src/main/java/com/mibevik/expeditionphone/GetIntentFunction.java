package com.mibevik.expeditionphone;

import android.content.Intent;

import com.mibevik.util.MyApplication;

/**
 * Builds the intents of screens opened from more than one place, so the target is chosen once:
 * createSoftInfoIntent opens the software detail and purchase screen (SoftInfoActivity).
 */
public class GetIntentFunction {

	/**
	 * A new intent on each call, so extras one caller adds never reach another.
	 */
	public Intent createSoftInfoIntent() {
		return new Intent(MyApplication.getInstance().getContext(), SoftInfoActivity.class);
	}
}
