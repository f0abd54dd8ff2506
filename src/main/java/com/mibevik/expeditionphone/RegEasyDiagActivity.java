package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.car.result.LoginResult;
import com.car.result.RegisterResult;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expedition.client.NotificationService;
import com.mibevik.golo.UpdataUserInfo;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.webservice.WebServiceClient;
import com.renvenix.x431frame.R;

import java.net.SocketTimeoutException;
import java.util.regex.Pattern;

/**
 * Registration of a new user from the login box (LoginActivity2, request 11): user name (5 to 20
 * of a-z A-Z 0-9 _ @), password twice (6 to 20 of the same), e-mail (WebServiceClient.registeUser),
 * then the login of the new user, which is stored like a login from the login box. Results: 10
 * registered and logged in, 12 the same when the user has no product yet (the product registration
 * RegisterProt opens), 20 closed with the X (close_click 1: the login box closes too), 21 back
 * (close_click 0). Every result carries IfShowDialog 1.
 */
public class RegEasyDiagActivity extends Activity {
	/**
	 * The whole text must consist of these characters, and lengths are checked separately. The
	 * same pattern is used for the user name and the password.
	 */
	private static final Pattern ALLOWED = Pattern.compile("^[a-zA-Z0-9_@]+$");
	private static final String MOBILE_APP_VERSION = "1.0";

	private EditText account, pwdEditText, repwdEditText, emailEditText;
	private ProgressDialog progressDialogs;
	/**
	 * These fields are set in register() before a task starts, then read by both tasks on their
	 * background threads.
	 */
	private String regAc, regPwd, regEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_pop3);
		MyApplication.getInstance().addActivity(this);
		account = (EditText) findViewById(R.id.account);
		pwdEditText = (EditText) findViewById(R.id.pwd);
		pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		repwdEditText = (EditText) findViewById(R.id.regpwd);
		repwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		emailEditText = (EditText) findViewById(R.id.email);
		((Button) findViewById(R.id.registerbtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		((Button) findViewById(R.id.returnBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close(21, 0);
			}
		});
		((Button) findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close(20, 1);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key acts like the return button: result 21 with close_click 0.
			close(21, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing is dismissed, so that it does not outlive the activity's window.
		if (progressDialogs != null && progressDialogs.isShowing()) {
			progressDialogs.dismiss();
		}
		super.onDestroy();
	}

	private void close(int resultCode, int closeClick) {
		Intent intent = new Intent();
		intent.putExtra("close_click", closeClick);
		intent.putExtra("IfShowDialog", 1);
		setResult(resultCode, intent);
		finish();
		// Called after finish() so that the box closes without an animation.
		overridePendingTransition(0, 0);
	}

	/** Checks the form in screen order; the first fault is shown, else the registration is sent. */
	private void register() {
		regAc = account.getText().toString().trim();
		// Passwords are taken as typed, not trimmed. A space in them then fails ALLOWED.
		regPwd = pwdEditText.getText().toString();
		String regRpwd = repwdEditText.getText().toString();
		regEmail = emailEditText.getText().toString().trim();
		// The characters are checked before the length. For example, "ab#" reports wrong
		// characters, not the length. Lengths are inclusive: "abcd" fails and "abcde" passes.
		if (TextUtils.isEmpty(regAc)) {
			Toast.makeText(this, R.string.login_null, Toast.LENGTH_SHORT).show();
		} else if (!ALLOWED.matcher(regAc).matches()) {
			Toast.makeText(this, R.string.reg_user_wrong, Toast.LENGTH_SHORT).show();
		} else if (regAc.length() < 5 || regAc.length() > 20) {
			Toast.makeText(this, R.string.reg_user_length, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(regPwd)) {
			Toast.makeText(this, R.string.inputPw, Toast.LENGTH_SHORT).show();
		} else if (!ALLOWED.matcher(regPwd).matches()) {
			Toast.makeText(this, R.string.reg_pwd_wrong, Toast.LENGTH_SHORT).show();
		} else if (regPwd.length() < 6 || regPwd.length() > 20) {
			Toast.makeText(this, R.string.reg_user_pwd, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(regRpwd)) {
			Toast.makeText(this, R.string.inputPwAgain, Toast.LENGTH_SHORT).show();
		} else if (!regPwd.equals(regRpwd)) {
			Toast.makeText(this, R.string.reg_pwd_inconfor, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(regEmail)) {
			Toast.makeText(this, R.string.Input_email_address, Toast.LENGTH_SHORT).show();
		} else if (!Common.isEmail(regEmail)) {
			Toast.makeText(this, R.string.reg_ToastEmail, Toast.LENGTH_SHORT).show();
		} else if (!Common.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.network, Toast.LENGTH_SHORT).show();
		} else {
			new RegAsy().execute();
		}
	}

	private void showProgress(int messageId) {
		// Each call makes a new dialog and overwrites the field. The previous dialog must already
		// be dismissed, or it can no longer be reached.
		progressDialogs = new ProgressDialog(this);
		progressDialogs.setMessage(getString(messageId));
		progressDialogs.setCancelable(false);
		progressDialogs.show();
	}

	private void closeProgress() {
		if (progressDialogs != null && progressDialogs.isShowing()) {
			progressDialogs.dismiss();
		}
	}

	class RegAsy extends AsyncTask<String, String, RegisterResult> {
		private boolean timeout;

		@Override
		protected void onPreExecute() {
			showProgress(R.string.reg_now);
		}

		@Override
		protected RegisterResult doInBackground(String... params) {
			try {
				return new WebServiceClient().registeUser(regAc, regPwd, regEmail, "");
			} catch (SocketTimeoutException e) {
				timeout = true;
				return null;
			}
		}

		@Override
		protected void onPostExecute(RegisterResult regrs) {
			// Must come before LoginingAsy starts, because its onPreExecute replaces
			// progressDialogs with the login dialog.
			closeProgress();
			if (timeout) {
				Toast.makeText(RegEasyDiagActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
				return;
			}
			if (regrs == null) {
				return;
			}
			switch (regrs.getCode()) {
			case 0:
				Toast.makeText(RegEasyDiagActivity.this, R.string.reg_success, Toast.LENGTH_SHORT).show();
				// The e-mail is stored only once the registration has succeeded.
				MySharedPreferences.setString(RegEasyDiagActivity.this, "savemail", regEmail);
				new LoginingAsy().execute();
				break;
			// Each refusal code maps to its message: 392 and 394 password, 393 user name, 395
			// e-mail, 396 name taken, 501 network; any other code gives the server message.
			case 392:
			case 394:
				Toast.makeText(RegEasyDiagActivity.this, R.string.reg_pwd_wrong, Toast.LENGTH_SHORT).show();
				break;
			case 393:
				Toast.makeText(RegEasyDiagActivity.this, R.string.reg_user_wrong, Toast.LENGTH_SHORT).show();
				break;
			case 395:
				Toast.makeText(RegEasyDiagActivity.this, R.string.reg_ToastEmail, Toast.LENGTH_SHORT).show();
				break;
			case 396:
				Toast.makeText(RegEasyDiagActivity.this, R.string.reg_user_replay, Toast.LENGTH_SHORT).show();
				break;
			case 501:
				Toast.makeText(RegEasyDiagActivity.this, R.string.network, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(RegEasyDiagActivity.this, R.string.notic_serv, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/** Logs the new user in and stores the session as the login box does. */
	class LoginingAsy extends AsyncTask<String, String, LoginResult> {
		private boolean timeout;

		@Override
		protected void onPreExecute() {
			showProgress(R.string.login_now);
		}

		@Override
		protected LoginResult doInBackground(String... params) {
			try {
				return new WebServiceClient().userLogin(RegEasyDiagActivity.this, regAc, MOBILE_APP_VERSION, regPwd);
			} catch (SocketTimeoutException e) {
				timeout = true;
				return null;
			}
		}

		@Override
		protected void onPostExecute(LoginResult loginResult) {
			closeProgress();
			if (timeout) {
				Toast.makeText(RegEasyDiagActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
				return;
			}
			if (loginResult == null) {
				return;
			}
			// Success needs code 0 and a non-empty cc. Code 0 with an empty cc is reported as a
			// user error. 383 is the only code shown as a wrong password.
			if (loginResult.getCode() != 0 || TextUtils.isEmpty(loginResult.getCc())) {
				Toast.makeText(RegEasyDiagActivity.this,
						loginResult.getCode() == 383 ? R.string.login_pwd_wrong : R.string.login_user_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			String cc = loginResult.getCc();
			String token = loginResult.getToken();
			EasyDiagConstant.mCC = cc;
			EasyDiagConstant.mToken = token;
			NotificationService.startActivity = true;
			new UpdataUserInfo(loginResult).updataInfo();
			// All settings are written before the broadcasts, so a receiver that reads them finds
			// the new user.
			MySharedPreferences.setString(getApplicationContext(), "CCKey", cc);
			MySharedPreferences.setString(getApplicationContext(), "TokenKey", token);
			// The same user name goes under all three keys.
			MySharedPreferences.setString(getApplicationContext(), "UserNameKwy", regAc);
			MySharedPreferences.setString(getApplicationContext(), "usernames", regAc);
			MySharedPreferences.setString(getApplicationContext(), "loginKey", regAc);
			MySharedPreferences.setString(getApplicationContext(), "openshowuser", "1");
			sendBroadcast(new Intent("Show_names"));
			sendBroadcast(new Intent("refreshUi"));
			sendBroadcast(new Intent("loginSucceed"));
			String serialNo = MySharedPreferences.getStringValue(RegEasyDiagActivity.this, "serialNoKey");
			// With no stored serial, the product registration is started before this box closes
			// with 12.
			if (TextUtils.isEmpty(serialNo)) {
				startActivity(new Intent(RegEasyDiagActivity.this, RegisterProt.class));
				close(12, 0);
			} else {
				close(10, 0);
			}
		}
	}
}
