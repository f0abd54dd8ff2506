package com.mibevik.expeditionphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.renvenix.x431frame.R;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;

/**
 * 注册成功提示 after a new account was registered and logged in: offers to register (activate) the
 * user's connector now (RegisterProt) or later (the main screen). "Do not show again" clears the
 * setting IfShowNoticKey; with it cleared the screen goes straight on to the main screen.
 */
public class RegisterIfProt extends Activity implements View.OnClickListener {
	private CheckBox noMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// The default is true, so the notice shows until the box has been ticked once.
		if (!MySharedPreferences.getBooleanValue(this, "IfShowNoticKey", true)) {
			openMain();
			// Returns before any layout is set, since openMain finishes this activity.
			return;
		}
		setContentView(R.layout.register_if_prot);
		noMore = (CheckBox) findViewById(R.id.register_notice_no_more);
		((Button) findViewById(R.id.register_now)).setOnClickListener(this);
		((Button) findViewById(R.id.register_later)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The choice is saved for either button, before the screen is left.
		if (noMore.isChecked()) {
			MySharedPreferences.setBoolean(this, "IfShowNoticKey", false);
		}
		if (v.getId() == R.id.register_now) {
			startActivity(new Intent(this, RegisterProt.class));
			// Registering now finishes without opening the main screen.
			finish();
		} else {
			openMain();
		}
	}

	private void openMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Both extras are 0 here.
		intent.putExtra("initSlidingFlag", 0);
		intent.putExtra("IfShowDialog", 0);
		startActivity(intent);
		finish();
	}
}
