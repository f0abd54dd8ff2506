// Stand-in for the PayPal Mobile Payments Library's checkout screen (com.paypal.android.MEP.PayPalActivity). PayPal
// cannot be reached from here, so the screen shows what was to be paid and returns without paying: result
// RESULT_FAILURE (2) with the error extras when the user leaves it by its button, RESULT_CANCELED on Back; never
// RESULT_OK, never a pay key ("com.paypal.android.PAY_KEY"). Needs a manifest entry.
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayPalActivity extends Activity {

	/** Result code of a checkout that failed. */
	public static final int RESULT_FAILURE = 2;
	public static final String EXTRA_ERROR_ID = "com.paypal.android.ERROR_ID";
	public static final String EXTRA_ERROR_MESSAGE = "com.paypal.android.ERROR_MESSAGE";

	static final String EXTRA_PAYMENT = "com.paypal.android.MEP.PAYMENT";
	static final String EXTRA_APP_ID = "com.paypal.android.MEP.APP_ID";
	static final String EXTRA_SERVER = "com.paypal.android.MEP.SERVER";
	static final String EXTRA_LANGUAGE = "com.paypal.android.MEP.LANGUAGE";

	private static final String ERROR_NOT_REACHABLE = "PAYPAL_NOT_REACHABLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		PayPalPayment payment = (PayPalPayment) intent.getSerializableExtra(EXTRA_PAYMENT);
		final String language = intent.getStringExtra(EXTRA_LANGUAGE);

		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		page.setPadding(pad, pad, pad, pad);

		addLine(page, "PayPal");
		if (payment != null) {
			addLine(page, (payment.getSubtotal() == null ? "" : payment.getSubtotal().toPlainString()) + " "
					+ (payment.getCurrencyType() == null ? "" : payment.getCurrencyType()));
			addLine(page, payment.getMerchantName());
			addLine(page, payment.getRecipient());
			addLine(page, payment.getMemo());
		}
		final String message = text(language, "PayPal cannot be reached: nothing was paid.",
				"无法连接 PayPal：未付款。");
		addLine(page, message);

		Button back = new Button(this);
		back.setText(text(language, "Back to the order", "返回订单"));
		back.setAllCaps(false);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(EXTRA_ERROR_ID, ERROR_NOT_REACHABLE);
				data.putExtra(EXTRA_ERROR_MESSAGE, message);
				setResult(RESULT_FAILURE, data);
				finish();
			}
		});
		page.addView(back);
		setContentView(page);
		setResult(RESULT_CANCELED);
	}

	private void addLine(LinearLayout page, String line) {
		if (line == null || line.length() == 0) {
			return;
		}
		TextView view = new TextView(this);
		view.setText(line);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		page.addView(view);
	}

	/** The Chinese text for a "zh..." language, else the English one. */
	static String text(String language, String english, String chinese) {
		return language != null && language.toLowerCase().startsWith("zh") ? chinese : english;
	}
}
