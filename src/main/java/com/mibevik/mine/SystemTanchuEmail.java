package com.mibevik.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.util.Common;

/**
 * 绑定邮箱: saves the e-mail address (user.set_base) and broadcasts changeemail (email). The extra
 * is_bind_email "1" means the shown address is already bound; the hint says so.
 */
public class SystemTanchuEmail extends SystemTanchuBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.mine_email);
		// Only exactly "1" changes the hint.
		if ("1".equals(getIntent().getStringExtra("is_bind_email"))) {
			hint.setText(R.string.mine_email_bound);
		}
	}

	@Override
	protected boolean isValid(String value) {
		// An invalid address shows email_wrong, and no request is sent.
		if (!Common.isEmail(value)) {
			Toast.makeText(this, R.string.email_wrong, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	protected int save(String value) throws Exception {
		// The reply code is a string. If it is not a number, the exception reaches SaveTask and
		// counts as a failed save.
		return Integer.valueOf(HttpInfoProvider.getInstance().setUserEmail(cc(), APP_ID, SIGN, value, token())
				.getCode());
	}

	@Override
	protected Intent savedBroadcast(String value) {
		Intent intent = new Intent("changeemail");
		intent.putExtra("email", value);
		return intent;
	}
}
