package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.car.result.StateResult;
import com.mibevik.db.PortThread;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.ProductService;
import com.renvenix.x431frame.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers a connector (product) to the logged-in user, the screen form of the PortActivity panel
 * (opened after a login that asks for it, extra isRegisterSN, and after a registration): its
 * 12-digit serial number and the password of its card (ProductService.registerProductForPad, vendor
 * 86X). On success the serial becomes the current one (pref serialNoKey), is added to the user's
 * serial list and recorded on this device (PortThread), and the screens are told (Show_serial,
 * changenumber).
 */
public class RegisterProt extends Activity {
	/** The vendor code of the registration. */
	private static final String VENDER_CODE = "86X";

	private EditText portEd;
	private EditText portPwdEd;
	private ProgressDialog progressDialogs;
	private String portNum;
	private String portPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.port_reg);
		MyApplication.getInstance().addActivity(this);
		portEd = (EditText) findViewById(R.id.port_num);
		// The keyboard offers digits only, but register() still checks the text.
		portEd.setInputType(InputType.TYPE_CLASS_NUMBER);
		portPwdEd = (EditText) findViewById(R.id.port_pwd_ed);
		portPwdEd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		((Button) findViewById(R.id.port_affirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		((Button) findViewById(R.id.returnBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void register() {
		portNum = portEd.getText().toString().trim();
		portPwd = portPwdEd.getText().toString();
		// Checks run in order: empty serial, 12 digits, blank password, network, then a stored
		// login. For example, an 11-digit serial gets port_warn.
		if (portNum.length() == 0) {
			Toast.makeText(this, R.string.port_nonum, Toast.LENGTH_SHORT).show();
		} else if (portNum.length() != 12 || !Common.isNumber(portNum)) {
			Toast.makeText(this, R.string.port_warn, Toast.LENGTH_SHORT).show();
		} else if (portPwd.trim().length() == 0) {
			Toast.makeText(this, R.string.port_input_pwd, Toast.LENGTH_SHORT).show();
		} else if (!Common.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.network, Toast.LENGTH_SHORT).show();
		} else {
			String cc = MySharedPreferences.getStringValue(this, "CCKey");
			// With no stored cc there is no login, so the user is sent to log in and no request is
			// made.
			if (cc == null || cc.length() == 0) {
				SimpleDialog.ToastToLogin(this);
			} else {
				new PortRegAsy().execute();
			}
		}
	}

	class PortRegAsy extends AsyncTask<String, String, StateResult> {
		private boolean timeout;

		@Override
		protected void onPreExecute() {
			progressDialogs = new ProgressDialog(RegisterProt.this);
			progressDialogs.setMessage(getString(R.string.port_now));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected StateResult doInBackground(String... params) {
			ProductService productClient = new ProductService();
			// cc and token are read again on the background thread, at the time the request is
			// sent.
			productClient.setCc(MySharedPreferences.getStringValue(RegisterProt.this, "CCKey"));
			productClient.setToken(MySharedPreferences.getStringValue(RegisterProt.this, "TokenKey"));
			try {
				return productClient.registerProductForPad(portNum, VENDER_CODE, portPwd);
			} catch (SocketTimeoutException e) {
				timeout = true;
				return null;
			}
		}

		@Override
		protected void onPostExecute(StateResult res) {
			if (progressDialogs != null && progressDialogs.isShowing()) {
				progressDialogs.dismiss();
			}
			if (timeout) {
				Toast.makeText(RegisterProt.this, R.string.timeout, Toast.LENGTH_SHORT).show();
				return;
			}
			if (res == null) {
				return;
			}
			// 0 and -1 are handled here, so messageOf only ever sees other codes.
			switch (res.getCode()) {
			case 0:
				registered();
				break;
			case -1:
				SimpleDialog.validTokenDialog(RegisterProt.this);
				break;
			default:
				Toast.makeText(RegisterProt.this, messageOf(res.getCode()), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	private void registered() {
		Toast.makeText(this, R.string.port_success, Toast.LENGTH_SHORT).show();
		// The serial is stored before the broadcasts, so that screens refreshing on them find it.
		MySharedPreferences.setString(this, "serialNoKey", portNum);
		EasyDiagConstant.mSerialNo = portNum;
		// Registering a serial already in the list does not add it twice.
		if (!EasyDiagConstant.mSerialNumberList.contains(portNum)) {
			EasyDiagConstant.mSerialNumberList.add(portNum);
		}
		// PortThread takes a list of maps; it gets one map holding this serial under "serialNo".
		List<HashMap<String, String>> snList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("serialNo", portNum);
		snList.add(map);
		new PortThread(this, snList).start();
		sendBroadcast(new Intent("Show_serial"));
		sendBroadcast(new Intent("changenumber"));
		// RESULT_OK only on success. The return button finishes with the default result.
		setResult(RESULT_OK);
		finish();
	}

	/** The message of a refused registration. */
	static int messageOf(int code) {
		switch (code) {
		case 401:
			return R.string.port_input;
		case 405:
			return R.string.serialNo_not_exist;
		case 650:
			return R.string.port_not_seller;
		case 651:
			return R.string.port_have_reg;
		case 652:
			return R.string.port_have_nullify;
		case 655:
			return R.string.port_pwd_wrong;
		case 656:
			return R.string.port_delcar;
		case 658:
			return R.string.port_null;
		case 659:
			return R.string.port_others_reg;
		case 660:
			return R.string.port_product_null;
		default:
			return R.string.notic_serv;
		}
	}
}
