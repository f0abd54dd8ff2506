// Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP.PayPal), which no registry serves. It
// holds the app id, server and language, makes the checkout button and the checkout Intent; the checkout screen
// (PayPalActivity) never pays: it returns without a pay key. Written from this project's callers (both
// SoftOrderInfoActivity copies).
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

public final class PayPal {

	private static PayPal instance;

	private final String appId;
	private final int server;
	private String language;

	private PayPal(String appId, int server, String language) {
		this.appId = appId;
		this.server = server;
		this.language = language;
	}

	/** Starts the library for appId on server (0 sandbox, 1 live, 2 none) and returns it. */
	public static synchronized PayPal initWithAppID(Context context, String appId, int server) {
		Locale locale = context.getResources().getConfiguration().locale;
		instance = new PayPal(appId, server, locale == null ? "en" : locale.toString());
		return instance;
	}

	/** The library started by initWithAppID, or null before that. */
	public static synchronized PayPal getInstance() {
		return instance;
	}

	/** The language of the button and the checkout screen, e.g. "en", "zh" or "zh_CN". */
	public void setLanguage(String language) {
		this.language = language;
	}

	/** The PayPal button; the stand-in draws one look whatever the style and text type asked. */
	public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
		return new CheckoutButton(context, language);
	}

	/** The Intent for startActivityForResult that shows payment on PayPal's checkout screen. */
	public Intent checkout(PayPalPayment payment, Context context) {
		Intent intent = new Intent(context, PayPalActivity.class);
		intent.putExtra(PayPalActivity.EXTRA_PAYMENT, payment);
		intent.putExtra(PayPalActivity.EXTRA_APP_ID, appId);
		intent.putExtra(PayPalActivity.EXTRA_SERVER, server);
		intent.putExtra(PayPalActivity.EXTRA_LANGUAGE, language);
		return intent;
	}
}
