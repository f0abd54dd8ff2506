package com.mibevik.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 地区选择, first step: lets the user pick a country (CountryListActivity), then the province and
 * city of it (SystemTanChuDiquProvince, which saves the area and broadcasts intent_no_china or
 * intent_yes_china; for a city outside China this screen broadcasts intent_no_china). The screen has no view of its own; MineInfo closes it through instance when
 * the area is saved, and it closes itself when a step is cancelled.
 */
public class SystemTanChuDiquCountry extends Activity {
	private static final int REQUEST_COUNTRY = 1;
	private static final int REQUEST_PROVINCE = 2;
	/** CountryListActivity's result code for a picked country. */
	private static final int RESULT_COUNTRY = 13;
	/**
	 * Set in onCreate so that MineInfo can finish this screen once the area is saved.
	 */
	public static SystemTanChuDiquCountry instance = null;
	private String countryName, countryCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Only on first creation, so a recreated screen does not open the country list again.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, CountryListActivity.class), REQUEST_COUNTRY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 13 with data carries countryname and countrycode.
		if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_COUNTRY && data != null) {
			countryName = data.getStringExtra("countryname");
			countryCode = data.getStringExtra("countrycode");
			Intent intent = new Intent(this, SystemTanChuDiquProvince.class);
			intent.putExtra("country_name", countryName);
			intent.putExtra("country_id", countryCode);
			startActivityForResult(intent, REQUEST_PROVINCE);
		} else {
			// The country list was left without a pick, or the province/city step ended. A city saved
			// outside China (143) is told by no picker: MineInfo shows the country there.
			if (requestCode == REQUEST_PROVINCE && resultCode == RESULT_OK && data != null
					&& data.getStringExtra("cityname") != null && !"143".equals(countryCode)) {
				sendBroadcast(new Intent("intent_no_china").putExtra("no_china", countryName));
			}
			// Hands the last step's code and data to this screen's caller.
			setResult(resultCode, data);
			finish();
		}
	}

}
