package com.mibevik.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 地区选择, first step: lets the user pick a country (CountryListActivity), then the province and
 * city of it (SystemTanChuDiquProvince, which saves the area and broadcasts intent_no_china or
 * intent_yes_china). The screen has no view of its own; MineInfo closes it through instance when
 * the area is saved, and it closes itself when a step is cancelled.
 */
public class SystemTanChuDiquCountry extends Activity {
	private static final int REQUEST_COUNTRY = 1;
	private static final int REQUEST_PROVINCE = 2;
	/** CountryListActivity's result code for a picked country. */
	private static final int RESULT_COUNTRY = 13;
	public static SystemTanChuDiquCountry instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, CountryListActivity.class), REQUEST_COUNTRY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_COUNTRY && resultCode == RESULT_COUNTRY && data != null) {
			Intent intent = new Intent(this, SystemTanChuDiquProvince.class);
			intent.putExtra("country_name", data.getStringExtra("countryname"));
			intent.putExtra("country_id", data.getStringExtra("countrycode"));
			startActivityForResult(intent, REQUEST_PROVINCE);
		} else {
			// The country list was left without a pick, or the province/city step ended.
			setResult(resultCode, data);
			finish();
		}
	}

}
