// Stand-in for the golo3 companion app (package com.renvenix.golo3: the IM and technician-circle app that this app
// starts and installs as a plug-in), which is not on this machine. One screen takes the actions the code starts:
// com.renvenix.golo3.startmainactivity (extras JUMP_TYPE, user_name, user_pass, idiagfragment, type),
// com.renvenix.golo3.ui.business.PrivacySettingActivity and com.renvenix.golo3.ui.business.CommonActivity. It shows
// which golo3 screen was asked for and for whom (never the password) and closes on its button. Needs a manifest
// entry with those actions (category DEFAULT).
package com.renvenix.golo3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Golo3Activity extends Activity {

	static final String PREFS = "golo3";
	static final String ACTION_START_MAIN = "com.renvenix.golo3.startmainactivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String action = intent.getAction() == null ? "" : intent.getAction();
		String screen = action.substring(action.lastIndexOf('.') + 1);
		String userName = intent.getStringExtra("user_name");
		if (ACTION_START_MAIN.equals(action)) {
			// golo3 signs in the user it is handed; it keeps the name (the password is not stored).
			getSharedPreferences(PREFS, MODE_PRIVATE).edit()
					.putString("user_name", userName == null ? "" : userName)
					.putString("jump_type", nonNull(intent.getStringExtra("JUMP_TYPE")))
					.putString("fragment", nonNull(intent.getStringExtra("idiagfragment")))
					.commit();
		}

		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		page.setPadding(pad, pad, pad, pad);
		addLine(page, "golo3");
		addLine(page, screen);
		addLine(page, intent.getStringExtra("JUMP_TYPE"));
		addLine(page, intent.getStringExtra("idiagfragment"));
		addLine(page, userName);
		Button back = new Button(this);
		back.setText(android.R.string.ok);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		page.addView(back);
		setContentView(page);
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

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
