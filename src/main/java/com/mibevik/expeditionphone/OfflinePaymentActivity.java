package com.mibevik.expeditionphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;

/**
 * 线下汇款 (bank transfer): the account to transfer the order total to and what to write as the
 * transfer's note (the user's serial number), for an order paid offline. The order stays unpaid
 * until the payment is booked by the seller.
 */
public class OfflinePaymentActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_payment);
		MyApplication.getInstance().addActivity(this);
		((Button) findViewById(R.id.return_btn)).setOnClickListener(this);
		((TextView) findViewById(R.id.offline_account)).setText(R.string.offline_payment_account);
		// A missing serial fills the note with an empty text rather than the word "null".
		String serialNo = MySharedPreferences.getStringValue(this, "serialNoKey");
		((TextView) findViewById(R.id.offline_note)).setText(getString(R.string.offline_payment_note,
				serialNo == null ? "" : serialNo));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.return_btn) {
			finish();
		}
	}
}
