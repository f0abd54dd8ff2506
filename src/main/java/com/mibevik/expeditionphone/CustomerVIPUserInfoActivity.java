package com.mibevik.expeditionphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibevik.entity.VIPUser;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MyCustomerWarnSharedPreferences;
import com.mibevik.util.MySharedPreferences;
import com.renvenix.x431frame.R;

/**
 * One golo VIP customer of the technician (from "my customers"): name, serial number, vehicle and
 * the technician's public account, with the number of warnings not yet read. Closing it tells the
 * list (VIP_INFO_BACK) to show all customers again. Extras: vip_user_item (VIPUser), pub_id.
 */
public class CustomerVIPUserInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_vip_user_info);
		MyApplication.getInstance().addActivity(this);
		VIPUser user = (VIPUser) getIntent().getSerializableExtra("vip_user_item");
		String pubId = getIntent().getStringExtra("pub_id");
		String cc = MySharedPreferences.getStringValue(this, "CCKey");
		TextView name = (TextView) findViewById(R.id.vip_name);
		TextView serialNo = (TextView) findViewById(R.id.vip_serial_no);
		TextView carType = (TextView) findViewById(R.id.vip_car_type);
		TextView pub = (TextView) findViewById(R.id.vip_pub_id);
		TextView warns = (TextView) findViewById(R.id.vip_warn_count);
		if (user != null) {
			// Falls back to the serial number when the customer has no name.
			name.setText(TextUtils.isEmpty(user.getName()) ? user.getSerNo() : user.getName());
			serialNo.setText(user.getSerNo());
			carType.setText(user.getCarType());
			// Unread warnings are stored per serial number and per CC, so each technician account
			// has its own count.
			warns.setText(String.valueOf(MyCustomerWarnSharedPreferences.getIntValue(this, user.getSerNo(), cc)));
		}
		// A missing pub_id shows an empty field.
		pub.setText(pubId == null ? "" : pubId);
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// Sent from finish, so both the back button here and the system back key tell the list.
		sendBroadcast(new Intent("VIP_INFO_BACK"));
		super.finish();
	}
}
