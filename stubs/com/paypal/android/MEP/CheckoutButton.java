// Stand-in for the PayPal Mobile Payments Library's checkout button (com.paypal.android.MEP.CheckoutButton): a
// plain Button labelled for PayPal in the library's language; the app sets its click listener. Written from this
// project's callers (both SoftOrderInfoActivity copies).
package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

public class CheckoutButton extends Button {

	CheckoutButton(Context context, String language) {
		super(context);
		setText(PayPalActivity.text(language, "Pay with PayPal", "使用 PayPal 付款"));
		setAllCaps(false);
	}
}
