package com.mibevik.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.renvenix.x431frame.R;

/**
 * Asks a user whose account has no country (the login answered country "null") to set one: the
 * country is picked in CountryListActivity (result 13: countryname, countrycode) and stored as the
 * user's area (HttpInfoProvider.setUserArea, country only). Screens showing the area are told of a
 * country other than China (intent_no_china with the country name).
 */
public class SetCountryActivity extends Activity {
	/**
	 * Request code of the country pick, checked in onActivityResult.
	 */
	private static final int PICK_COUNTRY = 1;
	/** The app id the user API is called with (as the area screens do). */
	private static final String APP_ID = "YOUR_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_country);
		MyApplication.getInstance().addActivity(this);
		((Button) findViewById(R.id.btn_set_country)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SetCountryActivity.this, CountryListActivity.class), PICK_COUNTRY);
			}
		});
		((Button) findViewById(R.id.btn_later)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without changing the account; the question will come up again while the
				// country stays unset.
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 13 carries a pick; a cancelled pick or an empty intent does nothing.
		if (requestCode == PICK_COUNTRY && resultCode == 13 && data != null) {
			String code = data.getStringExtra("countrycode");
			String name = data.getStringExtra("countryname");
			// Nothing is sent without a country code; the screen stays open for another pick.
			if (code == null || code.length() == 0) {
				return;
			}
			// Without a network no request is made; the toast tells the user, who can pick again.
			if (Common.isNetworkAvailable(this)) {
				new SetAreaTask(code, name).execute();
			} else {
				Toast.makeText(this, R.string.network, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class SetAreaTask extends AsyncTask<String, String, String> {
		private final String code;
		private final String name;

		SetAreaTask(String code, String name) {
			this.code = code;
			this.name = name;
		}

		@Override
		protected String doInBackground(String... params) {
			// Read on the background thread; an empty CC or token is sent as is, and the server's
			// code decides.
			String cc = MySharedPreferences.getStringValue(SetCountryActivity.this, "CCKey");
			String token = MySharedPreferences.getStringValue(SetCountryActivity.this, "TokenKey");
			try {
				// Country only: apart from code, the area arguments are "" and "0".
				ReturnFalseCode ret = HttpInfoProvider.getInstance().setUserArea(cc, APP_ID, "", code, "0", "0",
						token);
				// Null stands for every failure, network, decode or no reply, and leads to the
				// failure toast.
				return ret == null ? null : ret.getCode();
			} catch (DecodeException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Success is code "0"; any other code or null keeps the screen open.
			if ("0".equals(result)) {
				// as the province screen: a country other than China (143) is announced with its name
				if (!"143".equals(code)) {
					Intent areaChanged = new Intent("intent_no_china");
					// String.valueOf turns a missing name into the text "null" rather than a null
					// extra.
					areaChanged.putExtra("no_china", String.valueOf(name));
					sendBroadcast(areaChanged);
				}
				Toast.makeText(SetCountryActivity.this, R.string.change_success, Toast.LENGTH_SHORT).show();
				// The screen closes only after a successful change.
				finish();
			} else {
				Toast.makeText(SetCountryActivity.this, R.string.change_failure, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
