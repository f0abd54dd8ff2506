package com.mibevik.mine;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.expeditionphone.ChildBaseActivity;
import com.mibevik.util.MySharedPreferences;

/**
 * 其他联系方式: loads the user's QQ, Weibo, Facebook and Twitter (user.get_contact) into four fields
 * and saves them (user.set_ext).
 */
public class SystemTanchuOthetTxfs extends ChildBaseActivity {
	private EditText qq;
	private EditText weibo;
	private EditText facebook;
	private EditText twitter;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_tanchu_contact);
		setTitle(R.string.mine_other_contact);
		btn_right.setVisibility(View.GONE);
		qq = (EditText) findViewById(R.id.contact_qq);
		weibo = (EditText) findViewById(R.id.contact_weibo);
		facebook = (EditText) findViewById(R.id.contact_facebook);
		twitter = (EditText) findViewById(R.id.contact_twitter);
		((Button) findViewById(R.id.contact_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAccessiable(SystemTanchuOthetTxfs.this)) {
					// true means save the four fields.
					new ContactTask(true).execute();
				} else {
					Toast.makeText(SystemTanchuOthetTxfs.this, R.string.no_network_tips, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// Loads the current values when the screen opens.
		if (Utils.isNetworkAccessiable(this)) {
			new ContactTask(false).execute();
		} else {
			Toast.makeText(this, R.string.no_network_tips, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads (save false) or saves (save true) the contact ways.
	 */
	class ContactTask extends AsyncTask<String, String, HttpRet> {
		private boolean save;
		private String[] values;

		ContactTask(boolean save) {
			this.save = save;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Read on the UI thread, because doInBackground must not touch views. A load reads
			// them too but does not use them.
			values = new String[] { qq.getText().toString().trim(), weibo.getText().toString().trim(),
					facebook.getText().toString().trim(), twitter.getText().toString().trim() };
			progressDialog = new ProgressDialog(SystemTanchuOthetTxfs.this);
			progressDialog.setMessage(getResources().getString(R.string.find_wait));
			progressDialog.setCancelable(false);
			// Cannot be dismissed, so a load and a save never overlap from the UI.
			progressDialog.show();
		}

		@Override
		protected HttpRet doInBackground(String... params) {
			String cc = MySharedPreferences.getStringValue(SystemTanchuOthetTxfs.this, "CCKey");
			String token = MySharedPreferences.getStringValue(SystemTanchuOthetTxfs.this, "TokenKey");
			try {
				if (save) {
					return HttpInfoProvider.getInstance().setUpdateContact(cc, SystemTanchuBase.APP_ID,
							SystemTanchuBase.SIGN, values[0], values[1], values[2], values[3], token);
				}
				return HttpInfoProvider.getInstance().getContactMode(cc, SystemTanchuBase.APP_ID,
						SystemTanchuBase.SIGN, token);
			} catch (DecodeException e) {
				e.printStackTrace();
				// Null becomes get_data_fail or save_failed in onPostExecute.
				return null;
			}
		}

		@Override
		protected void onPostExecute(HttpRet result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The code is compared as the string "0".
			boolean ok = result != null && "0".equals(result.getCode());
			if (!ok) {
				Toast.makeText(SystemTanchuOthetTxfs.this, save ? R.string.save_failed : R.string.get_data_fail,
						Toast.LENGTH_SHORT).show();
			} else if (save) {
				// A successful save only closes the screen; nothing is broadcast or returned.
				finish();
			} else {
				// Only a load reaches this point, and its reply is read as a Contact.
				ContactDetail detail = ((Contact) result).getContactDetail();
				// With no detail the fields keep what they hold.
				if (detail != null) {
					qq.setText(detail.getQq());
					weibo.setText(detail.getWeibo());
					facebook.setText(detail.getFacebook());
					twitter.setText(detail.getTwitter());
				}
			}
		}
	}
}
