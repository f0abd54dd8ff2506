package com.mibevik.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;

/**
 * 绑定手机号: the user enters a mobile number, asks for a verification code (sent to that number),
 * enters it, and the number is bound (user.set_base with vcode); broadcasts changetel (tel). The
 * extra is_bind_mobile "1" means the shown number is already bound; the hint says so.
 */
public class SystemTanchuTel extends SystemTanchuBase {
	private EditText codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.mine_tel);
		// Only the exact string "1" marks the number as bound. Any other value, or no extra at
		// all, keeps the base hint.
		if ("1".equals(getIntent().getStringExtra("is_bind_mobile"))) {
			hint.setText(R.string.mine_tel_bound);
		}
		findViewById(R.id.tanchu_code_lay).setVisibility(View.VISIBLE);
		codeEdit = (EditText) findViewById(R.id.tanchu_code);
		((Button) findViewById(R.id.tanchu_get_code)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code goes to the number in the field at this moment. isValid and save read
				// the field again, so the number may have changed since.
				String mobile = editText.getText().toString().trim();
				if (!Common.isMobileNO(mobile)) {
					Toast.makeText(SystemTanchuTel.this, R.string.tel_wrong, Toast.LENGTH_SHORT).show();
				} else if (!Utils.isNetworkAccessiable(SystemTanchuTel.this)) {
					Toast.makeText(SystemTanchuTel.this, R.string.no_network_tips, Toast.LENGTH_SHORT).show();
				} else {
					new SendCodeTask().execute(mobile);
				}
			}
		});
	}

	@Override
	protected boolean isValid(String value) {
		if (!Common.isMobileNO(value)) {
			Toast.makeText(this, R.string.tel_wrong, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Only emptiness is checked here. Whether the code matches the number is decided by the
		// server in save.
		if (codeEdit.getText().toString().trim().length() == 0) {
			Toast.makeText(this, R.string.verify_code_empty, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	protected int save(String value) throws Exception {
		// The server's reply code goes to the base class unchanged.
		return Integer.valueOf(HttpInfoProvider.getInstance().setUserBindTel(cc(), APP_ID, SIGN, token(), value,
				codeEdit.getText().toString().trim()).getCode());
	}

	@Override
	protected Intent savedBroadcast(String value) {
		Intent intent = new Intent("changetel");
		intent.putExtra("tel", value);
		return intent;
	}

	/** 获取验证码: asks the server to send a code to the number. */
	class SendCodeTask extends AsyncTask<String, String, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// The server gets only "zh" or "en". Device language "zh" or "cn" gives "zh". All
			// others give "en", including the "HK" that getLanguage returns for Taiwan and Hong
			// Kong.
			String lan = "zh".equalsIgnoreCase(AndroidToLan.getLanguage(SystemTanchuTel.this))
					|| "cn".equalsIgnoreCase(AndroidToLan.getLanguage(SystemTanchuTel.this)) ? "zh" : "en";
			try {
				return Integer.valueOf(HttpInfoProvider.getInstance()
						.getVerifyCode(cc(), token(), params[0], lan, "0").getCode());
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure of the request becomes null, which shows the same toast as a nonzero
				// code.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Integer code) {
			super.onPostExecute(code);
			// The null test comes first, so the comparison with 0 never unboxes null.
			Toast.makeText(SystemTanchuTel.this, code != null && code == 0 ? R.string.verify_code_sent
					: R.string.verify_code_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
